/*
 * Creates PDFs from bitmaps and edits existing PDFs with iText. createDocument binds a PdfWriter
 * to the output file, and addImage or addImageWithQuality JPEG-compress each bitmap and place it
 * at an absolute position. Edits to existing files read the source with PdfReader and write
 * through a PdfStamper to a temporary path. mergePages and replaceImage then delete the source and
 * rename the temporary file onto it, while appendImage leaves its result in the temporary file.
 * Every method catches and prints its checked exceptions without rethrowing, so callers get no
 * signal of failure.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BadPdfFormatException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfImage;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

/**
 * PDF创建/修改项目辅助类
 */
public class PdfHelper {
    /**
     * Holds the writer of the most recent createDocument call, and each call replaces it.
     */
    private static PdfWriter writer;

    /**
     * 创建pdf文档对象
     * @param path pdf存储路径
     * @return 返回pdf文档对象
     */
    public static Document createDocument(String path, Rectangle pageSize) {
        // In iText's argument order the margins are left 0, right 0, top -7 and bottom 0.
        Document document = new Document(pageSize, 0, 0, -7, 0);
        try {
            // If opening the file or binding the writer fails, the exception is printed and the
            // document is still returned, bound to no output.
            writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            writer.setPdfVersion(PdfWriter.VERSION_1_7);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * 把位图转化为图片元素以添加到pdf文档中
     * @param document pdf文档对象
     * @param bitmap 位图
     * @param scalePercentX 横向缩放百分比
     * @param scalePercentY 纵向缩放百分比
     * @param x 横坐标
     * @param y 纵坐标
     * @param isFirstImage 为true时添加完毕后关闭文档
     */
    public static void addImage(Document document, Bitmap bitmap, float scalePercentX, float scalePercentY, float x,
                                float y, boolean isFirstImage) {
        addImageWithQuality(document, bitmap, 100, scalePercentX, scalePercentY, x, y, isFirstImage);
    }

    /**
     * 把位图转化为图片元素以添加到pdf文档中
     * @param document pdf文档对象
     * @param bitmap 位图
     * @param compressQuality 位图压缩质量，0~100
     * @param scalePercentX 横向缩放百分比
     * @param scalePercentY 纵向缩放百分比
     * @param x 横坐标
     * @param y 纵坐标
     * @param isFirstImage 为true时添加完毕后关闭文档
     */
    public static void addImageWithQuality(Document document, Bitmap bitmap, int compressQuality, float scalePercentX, float scalePercentY,
                                           float x, float y, boolean isFirstImage) {
        try {
            // Opened lazily on the first image, so a fresh result of createDocument can be passed
            // straight in.
            if (!document.isOpen())
                document.open();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            byte[] bitmapData = out.toByteArray();
            Paragraph paragraph = new Paragraph();
            Image image = Image.getInstance(bitmapData);
            // Scaling is a percentage of the JPEG's pixel size: a 1000 px wide bitmap at 50
            // becomes 500 units wide. The position then sets the image's lower-left corner.
            image.scalePercent(scalePercentX, scalePercentY);
            image.setAbsolutePosition(x, y);
            document.add(image);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure. With isFirstImage true the document is closed whether or
            // not the image was added, and it takes no further images.
            if (isFirstImage)
                document.close();
        }
    }

    /**
     * 合并两张pdf的页面内容
     * @param srcFilePath 源pdf路径
     * @param targetFilePath 将要合并到源pdf的页面路径
     * @param tempFilePath 临时生成的pdf路径
     * @param postion 合并页面的位置
     */
    public static void mergePages(String srcFilePath, String targetFilePath, String tempFilePath, int postion) {
        try {
            // 读取源pdf和目标pdf
            PdfReader reader = new PdfReader(srcFilePath);
            PdfReader copyPageReader = new PdfReader(targetFilePath);
            // 读取目标pdf的第一页内容并将其绘制在临时的pdf生成器上
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(tempFilePath));
            // Replaces page postion of the source with page 1 of the target file. The stamper must
            // be closed before the files are deleted and renamed, so that its output is complete
            // on disk.
            stamper.replacePage(copyPageReader, 1, postion);
            stamper.close();
            reader.close();
            copyPageReader.close();
            // 删除旧源pdf和目标pdf
            new File(srcFilePath).delete();
            new File(targetFilePath).delete();
            // 把临时生成的pdf改名，并且保存在原始位置
            new File(tempFilePath).renameTo(new File(srcFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换pdf文档中的图片
     * @param srcFilePath 源pdf路径
     * @param tempFilePath 临时生成的pdf路径
     * @param pageIndex 页码，从1开始
     * @param imgIndex 需替换的图片，从0开始
     * @param bitmap 新图片
     * @param compressQuality 新图片的压缩质量
     * @param scalePercentX 新图片的横向缩放百分比
     * @param scalePercentY 新图片的纵向缩放百分比
     */
    public static void replaceImage(String srcFilePath, String tempFilePath, int pageIndex, int imgIndex,
                                    Bitmap bitmap, int compressQuality, float scalePercentX, float scalePercentY) {
        try {
            // 获取源pdf的指定页的文档信息对象
            PdfReader reader = new PdfReader(srcFilePath);
            PdfDictionary page = reader.getPageN(pageIndex);
            // 取得资源字典的变量值
            PdfDictionary resources = page.getAsDict(PdfName.RESOURCES);
            // 获取XObject节点字典对象
            PdfDictionary xobjects = resources.getAsDict(PdfName.XOBJECT);
            // 获取图片id，存放到Set中，根据此set生成对象数组，再根据索引获取图片id
            Set<PdfName> set = xobjects.getKeys();
            // imgIndex counts positions in the iteration order of the page's XObject keys. An
            // index past the end throws ArrayIndexOutOfBoundsException, which none of the catch
            // blocks handle.
            Object[] key_names = set.toArray();
            // 取得图片流对象
            PRStream strem = (PRStream) xobjects.getAsStream((PdfName) key_names[imgIndex]);
            // 把压缩的bitmap转换成byte数组以生成Image对象
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            byte[] bytes = out.toByteArray();
            Image image = Image.getInstance(bytes);
            image.scalePercent(scalePercentX, scalePercentY);      // 设置新图缩放
            // Wrapping the Image in a PdfImage gives a stream whose content and dictionary can be
            // copied into the existing object, so the page keeps its original XObject name.
            PdfImage imgNew = new PdfImage(image, "", null);
            copyStream(strem, imgNew);      // 设置源pdf图片流
            // 将修改后的内容保存在临时生成的pdf文件中
            new PdfStamper(reader, new FileOutputStream(tempFilePath)).close();
            reader.close();
            new File(srcFilePath).delete();
            new File(tempFilePath).renameTo(new File(srcFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadPdfFormatException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用指定流替换指定PRStream流
     * @param dest 目标流
     * @param src  源流
     * @throws IOException
     */
    private static void copyStream(PRStream dest, PdfStream src) throws IOException {
        // Clears the old stream, then stores the new bytes with compression off because the JPEG
        // data is already encoded. Finally it copies every dictionary entry of the source, such as
        // filter and dimensions, over the destination's keys.
        dest.clear();
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        src.writeContent(bt);
        dest.setData(bt.toByteArray(), false);

        Set<PdfName> keys = src.getKeys();
        for (PdfName key : keys) {
            dest.put(key, src.get(key));
        }
    }

    /**
     * 在现有pdf文件里新加一张图片，同时生成pdf临时文件
     * @param srcFilePath 源pdf路径
     * @param tempFilePath 临时生成的pdf路径
     * @param pageIndex 页码，从1开始
     * @param bitmap 新图片
     * @param compressQuality 新图片的压缩质量
     * @param scalePercentX 新图片的横向缩放百分比
     * @param scalePercentY 新图片的纵向缩放百分比
     * @param x 新图片的横坐标
     * @param y 新图片的纵坐标
     */
    public static void appendImage(String srcFilePath, String tempFilePath, int pageIndex, Bitmap bitmap,
                                   int compressQuality, float scalePercentX, float scalePercentY, float x, float y) {
        try {
            // 将bitmap转换成Image对象
            PdfReader reader = new PdfReader(srcFilePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            byte[] bytes = out.toByteArray();
            Image image = Image.getInstance(bytes);
            // 重置图片新位置并保存为临时的文件
            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(tempFilePath));
            image.setAbsolutePosition(x, y);
            image.scalePercent(scalePercentX, scalePercentY);
            // Draws above the page's existing content; pageIndex starts at 1.
            stamp.getOverContent(pageIndex).addImage(image);  // 在指定页上绘制新图片
            stamp.close();
            // The result stays in tempFilePath and the source file is left as it was, so moving
            // the result is up to the caller.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
