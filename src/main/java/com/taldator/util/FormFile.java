/*
 * Immutable description of one file part for HttpUtil.post: parameterName becomes the form field
 * name, filename and contentType go into the part headers, and the file supplies the bytes.
 */
package com.taldator.util;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {
	private String filename;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String filename, File file, String parameterName,
			String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
