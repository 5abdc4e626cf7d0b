/*
 * Checks PdfHelper by writing real PDFs into a JUnit temporary folder and reading them back with
 * iText's content parser. images() records, for each image drawn on a page, its position and size
 * from the image's transformation matrix and its pixel width. assertImage compares one such
 * record, and PayTest reuses both helpers. The single test chains create, add, merge, replace and
 * append on the same file, so each assertion depends on the output of the steps before it.
 */
package com.dg11185.mypost.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.dg11185.mypost.util.PdfHelper;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PdfHelper as the upload screens call it: page size, image scale and place, page merge, image replace and append. */
@RunWith(RobolectricTestRunner.class)
public class PdfHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The colour is irrelevant to the assertions; only the pixel size is checked.
     */
    static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The images drawn on a page: x, y, width, height (pt) and the picture's width in pixels. */
    static List<float[]> images(PdfReader reader, int page) throws Exception {
        final List<float[]> out = new ArrayList<>();
        new PdfReaderContentParser(reader).processContent(page, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                // An image is drawn into the unit square, so in its CTM I11 and I22 are the drawn
                // width and height and I31 and I32 the lower-left corner. This reading holds only
                // for unrotated images.
                Matrix m = info.getImageCTM();
                try {
                    // The XObject dictionary's WIDTH is the picture's width in pixels, not in
                    // points.
                    out.add(new float[]{m.get(Matrix.I31), m.get(Matrix.I32), m.get(Matrix.I11), m.get(Matrix.I22),
                            info.getImage().getDictionary().getAsNumber(PdfName.WIDTH).floatValue()});
                } catch (Exception e) {
                    // Checked exceptions from reading the image are rethrown as AssertionError, so
                    // they fail the test from inside the callback.
                    throw new AssertionError(e);
                }
            }

            public void beginTextBlock() {
            }

            public void renderText(TextRenderInfo info) {
            }

            public void endTextBlock() {
            }
        });
        // The reader is closed after parsing, so every call needs a fresh PdfReader, as the
        // callers pass.
        reader.close();
        return out;
    }

    static void assertImage(float[] image, float x, float y, float width, float height, int pixels) {
        assertEquals(x, image[0], 0.01f);
        assertEquals(y, image[1], 0.01f);
        assertEquals(width, image[2], 0.01f);
        assertEquals(height, image[3], 0.01f);
        assertEquals(pixels, image[4], 0);
    }

    @Test
    public void writesSizedPagesWithPlacedImagesThenMergesReplacesAndAppends() throws Exception {
        String dir = folder.getRoot().getPath() + "/";
        String pdf = dir + "calendar.pdf";
        // 台历：页面 422.3554×629.2812，页图缩放到 422.3554×603.7698，放在 (0, 25.5114)
        Document doc = PdfHelper.createDocument(pdf, new Rectangle(422.3554f, 629.2812f));
        // The scale arguments are percentages: 200 px × (100 × 422.3554 / 200) / 100 = 422.3554 pt
        // wide, and 400 px to 603.7698 pt high. With false the document stays open for newPage.
        PdfHelper.addImageWithQuality(doc, bitmap(200, 400, Color.RED), 70, 100 * 422.3554f / 200, 100 * 603.7698f / 400,
                0, 25.5114f, false);
        doc.newPage();
        // 10 % of 100 × 50 px gives 10 × 5 pt at (300, 4). After this call with true the document
        // is closed, as the next line asserts.
        PdfHelper.addImage(doc, bitmap(100, 50, Color.BLUE), 10, 10, 300, 4, true);
        assertFalse(doc.isOpen());

        PdfReader reader = new PdfReader(pdf);
        assertEquals(2, reader.getNumberOfPages());
        // The second page takes the size the document was created with.
        assertEquals(422.3554f, reader.getPageSize(2).getWidth(), 0.01f);
        assertEquals(629.2812f, reader.getPageSize(2).getHeight(), 0.01f);
        reader.close();
        assertImage(images(new PdfReader(pdf), 1).get(0), 0, 25.5114f, 422.3554f, 603.7698f, 200);
        assertImage(images(new PdfReader(pdf), 2).get(0), 300, 4, 10, 5, 100);

        // a page rendered again replaces page 2 from its own one-page file
        String single = dir + "1.pdf";
        Document one = PdfHelper.createDocument(single, new Rectangle(422.3554f, 629.2812f));
        PdfHelper.addImage(one, bitmap(40, 40, Color.GREEN), 50, 50, 100, 200, true);
        // Page 2 of the calendar is replaced by the one-page file, which mergePages then deletes.
        // Page 1 is untouched.
        PdfHelper.mergePages(pdf, single, dir + "temp.pdf", 2);
        assertFalse(new File(single).exists());
        assertImage(images(new PdfReader(pdf), 1).get(0), 0, 25.5114f, 422.3554f, 603.7698f, 200);
        // The 40 px square at 50 % becomes 20 pt at (100, 200).
        assertImage(images(new PdfReader(pdf), 2).get(0), 100, 200, 20, 20, 40);

        // the picture of page 1 replaced in place: same place and size, the new picture's pixels
        PdfHelper.replaceImage(pdf, dir + "temp.pdf", 1, 0, bitmap(80, 160, Color.GREEN), 70, 50, 50);
        assertImage(images(new PdfReader(pdf), 1).get(0), 0, 25.5114f, 422.3554f, 603.7698f, 80);

        // a QR code drawn onto page 1, into a new file
        String withQr = dir + "qr.pdf";
        // The source file is left as it is and the result goes to qr.pdf. 150 px at 20 % becomes
        // 30 pt at the given point, drawn after the page's own picture, so it is the second image.
        PdfHelper.appendImage(pdf, withQr, 1, bitmap(150, 150, Color.BLACK), 100, 20, 20, 298.8136f, 82.2034f);
        List<float[]> page1 = images(new PdfReader(withQr), 1);
        assertEquals(2, page1.size());
        assertImage(page1.get(1), 298.8136f, 82.2034f, 30, 30, 150);
    }
}
