/*
 * Loads one resource image and draws it centred on a pixel. A missing image fails construction
 * with a RuntimeException naming the resource.
 */
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
   private Image image;

   public Sprite(String name) {
      try {
         this.image = Image.createImage(name);
      } catch (IOException e) {
         throw new RuntimeException(name);
      }
   }

   public final void paint(Graphics g, int x, int y) {
      g.drawImage(this.image, x, y, Graphics.HCENTER | Graphics.VCENTER);
   }
}
