/*
 * Prepares a folder of PDF files and uploads them one at a time to a server path picked by the
 * upload type. prepareFromSource clears folderPath, copies in the source folder's PDFs and then
 * empties the source. startUpload lists the folder and sends the file at fileIndex, and each
 * "SUCCESS" reply sends the next file. After the last file the folder is deleted and onComplete
 * runs; any failure calls onError and stops the chain. A listener must be set before startUpload,
 * since onStart, onComplete and onError are called on it without a null check.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ProgressListener;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PdfUploader {

	/**
	 * Listing taken by startUpload; upload order follows this array.
	 */
	File[] files;
	/**
	 * Starts at 0 and only ever increases, so calling startUpload again after an error resumes at
	 * the file that failed.
	 */
	int fileIndex;
	String folderPath;
	
	UploadListener listener;
	
	/**
	 * 0 makes uploadFile throw; 1 adds page, work and letter-code parameters; any other non-zero
	 * value sends only orderId.
	 */
	private int uploadType;
	private String uploadPath;
	
	private long worksId;		// 作品id
	private long orderId;		// 订单ID
	
	/**
	 * 创建一个PDF文件上传器
	 * @param worksId 		作品ID
	 * @param orderId		订单ID
	 * @param folderPath	PDF文件所在的文件夹
	 * @param uploadType	文件上传的类型
	 */
	public PdfUploader(long worksId, long orderId, String folderPath, int uploadType){
		setUploadType(uploadType);
		this.worksId = worksId;
		this.orderId = orderId;
		this.folderPath = folderPath;
	}
	
	/**
	 * Call before startUpload and getTotalSize so both see the copied PDFs.
	 */
	public void prepareFromSource(String sourcePath){
		replaceFolderPdfs(sourcePath, folderPath);
	}
	
	/**
	 * 执行这个方法，将从当前索引的文件开始依次上传文件夹中的文件
	 */
	public void startUpload(){
		File pdfFolder = new File(folderPath);
		files = pdfFolder.listFiles();
		// Only the first file is sent here, before onStart; later files are sent from the success
		// callback.
		uploadFile(files[fileIndex]);
		listener.onStart();
	}
	
	/**
	 * 获取上传作品PDF文件的总长度
	 */
	public long getTotalSize(){
		long totalSize = calculateTotalSize();
		return totalSize;
	}
	
	/**
	 * Sums File.length() of each entry listed in folderPath at call time.
	 */
	private long calculateTotalSize(){
		long totalSize = 0;
		File pdfFolder = new File(folderPath);
		File[] tempFiles = pdfFolder.listFiles();
		for (int i = 0; i < tempFiles.length; i++){
			totalSize += tempFiles[i].length();
		}
		return totalSize;
	}
	
	/**
	 * 将原目标文件夹中的所有文件删除，然后将源文件夹中的所有PDF文件复制至目标文件夹
	 * @param sourcePath	源文件夹路径
	 * @param targetPath	目标文件夹路径
	 */
	public void replaceFolderPdfs(String sourcePath, String targetPath){
		
		File targetFolder = new File(targetPath);
		if (!targetFolder.exists()){
			// mkdirs also creates missing parent folders.
			targetFolder.mkdirs();
		}
		
		// 删除目标文件夹的所有文件
		File[] targetFiles = targetFolder.listFiles();
		for (File f : targetFiles){
			// File.delete removes files and only empty directories, so a non-empty subfolder here
			// remains.
			f.delete();
		}
		
		// 将源文件夹的PDF文件复制到目标文件夹
		if (!copyPdfsRecursively(sourcePath, targetPath)){
			return;
		}
		
		// 清空源文件夹的所有文件
		File pdfFolder = new File(sourcePath);
		// The source folder is emptied only after a copy without errors, so a failed copy keeps the
		// source files.
		File[] tempFiles = pdfFolder.listFiles();
		// The null check covers a source path that cannot be listed as a directory.
		if (tempFiles != null && tempFiles.length > 0){
			for (File f : tempFiles){
				f.delete();
			}
		}
		
	}
	
	/**
	 * 复制整个文件夹内的PDF文件
	 * @param oldPath	源文件路径
	 * @param newPath	目标文件夹路径
	 * @return false when copying failed
	 */
	public static boolean copyPdfsRecursively(String oldPath, String newPath) { 
		// The ".pdf" name filter runs before the directory check, so a subfolder is only copied
		// when its own name ends in ".pdf".
		try { 
			(new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹 
			File a=new File(oldPath); 
			String[] files=a.list(); 
			File temp=null; 
			for (int i=0; i<files.length; i++) { 
				if (!files[i].endsWith(".pdf")){
					continue;
				}
				// Avoids a doubled separator: "/a/" and "/a" both give "/a/x.pdf" for entry
				// "x.pdf".
				if(oldPath.endsWith(File.separator)){ 
					temp=new File(oldPath+files[i]); 
				} 
				else{ 
					temp=new File(oldPath+File.separator+files[i]); 
				} 

				if(temp.isFile()){ 
					FileInputStream input = new FileInputStream(temp); 
					// The copy keeps the source file name, and an existing file with that name is
					// overwritten.
					FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString()); 
					// Copies in 5120-byte chunks; read returns -1 at end of file, and only the len
					// bytes actually read are written.
					byte[] b = new byte[1024 * 5]; 
					int len; 
					while (true) {
						len = input.read(b);
						if (len == -1) {
							break;
						}
						output.write(b, 0, len); 
					}
					output.flush(); 
					output.close(); 
					input.close(); 
				} 
				if(temp.isDirectory()){//如果是子文件夹 
					// Recurses with the entry name added to both paths, mirroring the subfolder
					// under newPath.
					copyPdfsRecursively(oldPath+"/"+files[i],newPath+"/"+files[i]); 
				} 
			} 
		} 
		catch (Exception e) { 
			// Any exception, such as a null listing from a missing source folder or an I/O error
			// mid-copy, ends the copy and returns false.
			System.out.println("复制整个文件夹内容操作出错"); 
			e.printStackTrace(); 
			return false;
		} 
		return true;
	}
	
	/**
	 * 上传文件
	 * @param file
	 */
	private void uploadFile(File file){
		// The constructor always calls setUploadType, so this runs only when 0 was passed as the
		// type.
		if (uploadType == 0){
			throw new RuntimeException("please use method 'setUploadType' first");
		}
		else{
			UploadFileRequest uploadRequest = new UploadFileRequest(file, uploadPath);
			uploadRequest.addParam("orderId", orderId, true);
			if (uploadType == 1){
				// For type 1 the name is read as "<pageId>_<letterCode>.pdf": "12_ab.pdf" gives
				// pageId "12" and letterCode "ab", and a name with no underscore has no index 1,
				// so the lookup throws.
				uploadRequest.addParam("pageId", file.getName().replace(".pdf", "").split("_")[0], true);
				uploadRequest.addParam("worksId", worksId, true);
				uploadRequest.addParam("letterCode", file.getName().replace(".pdf", "").split("_")[1], true);
			}
			uploadRequest.setListener(new ResponseListener<UploadFileResponse>(){
				@Override
				public void onSuccess(UploadFileResponse response) {
					// Any status other than "SUCCESS" stops the chain with onError and fileIndex
					// unchanged.
					if (response.status.equals("SUCCESS")){
						// After the last success fileIndex equals files.length.
						fileIndex++;
						if (fileIndex < files.length){
							uploadFile(files[fileIndex]);
						}
						else{
							// 上传作品完毕
							// 删除文件
							File fol = new File(folderPath);
							// Deletes the uploaded files first, because fol.delete only removes an
							// empty folder.
							File[] fils = fol.listFiles();
							if (fils != null && fils.length > 0){
								for (File f : fils){
									f.delete();
								}
							}
							fol.delete();
							
							listener.onComplete();
						}
					}
					else{
						// A non-success status stops the chain and leaves fileIndex on this file.
						listener.onError();
					}
				}
				@Override
				public void onError(String errorMsg) {
					// Transport failures also stop the chain with fileIndex unchanged.
					listener.onError();
				}
			});
			uploadRequest.setProgressListener(new ProgressListener(){
				@Override
				public void onProgress(long totalSize, long curLength) {
					// Of the callbacks, only progress checks for a missing listener.
					if (listener != null){
						listener.onProgress(totalSize, curLength);
					}
				}
			});
			RequestSender.send(uploadRequest);
		}
	}
	
	/**
	 * 设置文件上传的类型(1:用于打印；2：用于互彩)<br>
	 * 该方法必须在执行上传PDF任务前指定，否则将抛出异常
	 * @param type
	 */
	public void setUploadType(int type){
		// Only types 1 and 2 choose a path; any other value is stored but leaves uploadPath as it
		// was.
		this.uploadType = type;
		if (type == 2){
			uploadPath = "poster/uploadHucaiPdf.do";
		}
		else if (type == 1){
			uploadPath = "poster/uploadPrintRes.do";
		}
	}
	
	public void setListener(UploadListener listener){
		this.listener = listener;
	}
	
}
