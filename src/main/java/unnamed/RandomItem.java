/*
 * Random reward object drawn centred. Its constructor draws an outcome from one of two weight
 * tables. It uses the lucky table while LuckyGrassItem.owned is set and the shared bonusCount is
 * above zero. The outcome either marks the item as small or large, or sets value from valueTable.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 随机物品
 */
public final class RandomItem extends GameObject {
	// region 字段与静态表
	/** 重量（固定为 1） */
	private final int weight = 1;
	/** 幸运时剩余次数（所有随机物品共用，买幸运草时重置） */
	static int bonusCount = 3;
	/** 是否为小宝，是否为大宝 */
	public boolean isSmall, isLarge;
	/** 物品显示图片 */
	private Image image;
	/** 概率权重表：第一行为默认权重，第二行为幸运草生效时权重 */
	private static int[][] weightTables = {
			{ 30, 10, 20, 10, 10, 5, 5, 5, 3, 2 },
			{ 5, 20, 5, 10, 10, 10, 10, 20, 7, 3 } };
	/** 各索引对应的奖励数值表 */
	private static int[] valueTable = new int[] { 0, 1, 11, 20, 50, 100, 250,
			600, 800, 1000 };
	// endregion

	/**
	 * 构造随机物品并在存在幸运草且次数 > 0 时使用第二套权重表进行概率生成
	 */
	public RandomItem(Image image) {
		this.image = image;
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();

		// Once the lucky draws run out, ownership is cleared. This means owned being true below
		// always implies bonusCount > 0.
		if (bonusCount <= 0) {
			LuckyGrassItem.owned = false;
		}

		// nextInt() % 100 lies in -99..99, so rand lies in 0..99.
		int rand = Math.abs(new Random().nextInt() % 100);
		int selected = -1, accum = 0;
		int[] table = weightTables[0];
		// Both tables sum to 100, so accum always passes rand and an index is always chosen. For
		// example, rand 35 with the default table gives 30, then 40 > 35, which selects index 1
		// (large).
		for (int i = 0, n = table.length; i < n; i++) {
			if (LuckyGrassItem.owned && bonusCount > 0) {
				accum += weightTables[1][i];
			} else {
				accum += table[i];
			}
			if (accum > rand) {
				selected = i;
				break;
			}
		}

		// Each item built while owned uses up one lucky draw. After the third, the next
		// constructor clears owned.
		if (LuckyGrassItem.owned) {
			bonusCount--;
		}

		// Indexes 0 and 1 leave value unchanged.
		switch (selected) {
		case 0:
			isSmall = true;
			isLarge = false;
			break;
		case 1:
			isSmall = false;
			isLarge = true;
			break;
		}

		// 如果是普通奖励（非小宝/大宝），则设置具体数值
		if (selected > 1) {
			isSmall = false;
			isLarge = false;
			this.value = valueTable[selected];
		}
	}

	/** 设置物品位置（实现接口方法） */
	public final void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
	}

	/** 绘制物品（实现接口方法）——中心锚点绘制 */
	public final void render(Graphics g) {
		g.drawImage(this.image, this.positionX, this.positionY,
				Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void update() {
	}

	public final void setup(int kind, int x, int y) {
	}

	/** 返回重量（实现接口方法）——固定返回 1 */
	public final int getWeight() {
		return this.weight;
	}

	/** 释放资源引用（实现接口方法）——置空图片引用便于 GC */
	public final void release() {
		this.image = null;
	}
}
