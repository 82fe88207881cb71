/*
 * Static helpers for several jobs. They load images from resources and rotate them, save and load
 * an int array in the record store named kk_int_gold, and make a non-negative random draw with a
 * percentage-weighted pick built on it. They also format timestamps as yyyyMMdd and compute
 * integer swing offsets from lookup tables. The Random, Calendar and Date instances are private
 * and are reused on every call of nextRandom and formatDate.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ImageUtil {
    private static Random random = new Random();

    public static boolean nextRunnerSpecial = false;
    /**
     * Percent weights for pickWeighted. The three tables dropWeights, dropChances and shopWeights
     * each sum to 100, so with a draw of 0 to 99 a pick on them never returns -1.
     */
    public static int[] dropWeights = {
            15, 35, 35, 15
    };
    public static int[] dropCounts = {
            2, 3, 4, 5
    };

    public static int[] dropChances = {
            20, 20, 20, 20, 20
    };
    public static int[] shopWeights = {
            40, 30, 30
    };

    private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    private static Date now = new Date();

    /**
     * 加载图像
     *
     * @param path 图像的路径和文件名
     * @return 加载成功为图像对象，否则为null
     */
    public static final Image loadImage(String path) {
        Image image = null;
        try {
            // The leading slash makes the path absolute from the root of the application's
            // resources.
            image = Image.createImage("/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static final Image rotatedCopy(Image source) {
        // Sprite.TRANS_ROT270 turns the whole source a quarter turn, so the copy has its width and
        // height swapped.
        return Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(),
                Sprite.TRANS_ROT270);
    }

    public static final void saveGold(int[] saveVector) {
        RecordStore recordStore = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Opens the store, creating it if needed. If the store is full it is deleted and
            // recreated, which discards all earlier saved data before the new save.
            recordStore = RecordStore.openRecordStore("kk_int_gold", true);
        } catch (RecordStoreFullException fullException) {
            try {
                RecordStore.deleteRecordStore("kk_int_gold");
                recordStore = RecordStore.openRecordStore("kk_int_gold", true);
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                fullException.printStackTrace();
            }

        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            // The record holds a length int followed by that many ints, the layout loadGold reads
            // back.
            dataOutputStream.writeInt(saveVector.length);
            for (int i = 0; i < saveVector.length; i++) {
                dataOutputStream.writeInt(saveVector[i]);
            }
            dataOutputStream.close();
            byteArrayOutputStream.close();
            byte saveData[] = byteArrayOutputStream.toByteArray();
            // 覆盖 loadGold 读取的最后一条记录，不再每次追加
            if (recordStore.getNumRecords() > 0) {
                // Writes to record ID getNumRecords(), the same ID loadGold reads. Any exception
                // in this block ends the save without reporting it.
                recordStore.setRecord(recordStore.getNumRecords(), saveData, 0, saveData.length);
            } else {
                recordStore.addRecord(saveData, 0, saveData.length);
            }
            recordStore.closeRecordStore();
        } catch (IOException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static final int[] loadGold() {
        // Fixed at 19 slots. A missing store returns it all zeros, and slots past the stored
        // length stay zero.
        int[] loadVector = new int[19];
        byte loadData[] = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("kk_int_gold", false);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            return loadVector;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            // 读取最后一条记录
            loadData = recordStore.getRecord(recordStore.getNumRecords());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(loadData);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            int listLength = dataInputStream.readInt();
            // A stored length over 19 throws ArrayIndexOutOfBoundsException, which the final catch
            // handles by returning the 19 values already read.
            for (int i = 0; i < listLength; i++) {
                loadVector[i] = dataInputStream.readInt();
            }
            byteArrayInputStream.close();
            dataInputStream.close();
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return loadVector;
        }
        return loadVector;
    }

    /**
     * 根据大小范围，求一个随机数 bound 随机数需要取得的最大值，或者说是最大可能值。
     */
    public static final int nextRandom(int bound) {
        // nextInt() % bound lies between -(bound-1) and bound-1, and negating the negatives gives
        // 0 to bound-1; e.g. -250 % 100 = -50, which is returned as 50. A bound of 0 throws
        // ArithmeticException.
        int result = random.nextInt() % bound;
        if (result < 0) {
            result = -result;
        }
        return result;
    }

    /**
     * 按百分比权重随机选取下标
     *
     * @param weights 权重列表
     * @return 选中的下标，未命中返回 -1
     */
    public static int pickWeighted(int[] weights) {
        int len = weights.length, rand = nextRandom(100);

        // Walks the running sum until it exceeds the draw. With weights 15, 35, 35, 15 and a draw
        // of 40, the sums are 15 then 50, so index 1 is chosen.
        for (int i = 0, sum = 0; i < len; i++) {
            sum += weights[i];
            if (sum > rand) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据时间戳返回 yyyyMMdd 格式的日期（GMT+8）
     *
     * @param timestamp
     * @return
     */
    public static final String formatDate(long timestamp) {
        // Mutates the shared now and calendar objects before reading the fields.
        now.setTime(timestamp);
        calendar.setTime(now);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. A month or day below 10 gets a leading zero,
        // so month 3 is written as 03.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String localDay = String.valueOf(year);
        localDay += month < 10 ? "0" + month : String.valueOf(month);
        localDay += day < 10 ? "0" + day : String.valueOf(day);

        return localDay;
    }

    // 表中系数放大了 10000 倍
    public static int swingOffsetX(int length, int index) {
        // Table entries are integers scaled by 10000, and integer division truncates toward zero,
        // so length 30 with entry 5000 gives 150000 / 10000 = 15.
        return length * Layout.xTable[index] / 10000 + (length * Layout.xTable[index] % 10000) / 10000;
    }

    /**
     * Same scaling as swingOffsetX, using the y table.
     */
    public static int swingOffsetY(int length, int index) {
        return length * Layout.yTable[index] / 10000 + (length * Layout.yTable[index] % 10000) / 10000;
    }
}
