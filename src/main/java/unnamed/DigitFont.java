/*
 * Bitmap font whose constructor cuts one vertical strip image into equal-height glyphs, one for
 * each character of the given string. Both draw methods stack the glyphs of a string top to
 * bottom, one glyph height apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitFont {
   public int lineHeight;
   public Image[] glyphs;

   public DigitFont() {
   }

   public DigitFont(String name, String characters) {
      int count = characters.length();
      this.glyphs = new Image[count];
      Image sheet = ImageUtil.loadImage("num/" + name + ".png");
      int sheetWidth = sheet.getWidth();
      // Integer division: a 110-pixel sheet with 11 characters gives 10-pixel lines, and rows left
      // over are never used.
      this.lineHeight = sheet.getHeight() / count;

      for(int index = 0; index < count; ++index) {
         this.glyphs[index] = Image.createImage(sheet, 0, index * this.lineHeight, sheetWidth, this.lineHeight, 0);
      }

   }

   public void drawVertical(Graphics graphics, String text, int x, int y) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         int glyph;
         // Digits map to glyphs 0 to 9 and any other char to glyph 10, so the sheet needs at least
         // 11 glyphs.
         if (chars[index] - '0' >= 0 && chars[index] - '0' <= 9) {
            glyph = chars[index] - '0';
         } else {
            glyph = 10;
         }

         graphics.drawImage(this.glyphs[glyph], x, y + index * this.lineHeight, Graphics.TOP | Graphics.LEFT);
      }

   }

   public void drawVerticalCentered(Graphics graphics, String text, int x, int y) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         int glyph;
         if (chars[index] - '0' >= 0 && chars[index] - '0' <= 9) {
            glyph = chars[index] - '0';
         } else {
            glyph = 10;
         }

         // Moves the column up by half its total height so that y is its middle; e.g. 3 chars of
         // height 10 start 15 pixels above y.
         graphics.drawImage(this.glyphs[glyph], x, y + index * this.lineHeight - chars.length * this.lineHeight / 2, Graphics.TOP | Graphics.LEFT);
      }

   }
}
