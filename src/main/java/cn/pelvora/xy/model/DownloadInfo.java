/*
 * Mutable holder for one download's properties: ids, title, description, source and local URIs,
 * media type, status with its reason, progress in bytes and last modified time. Callers fill it
 * through setters. Only some fields have getters, and toString prints all of them for logging.
 */
package cn.pelvora.xy.model;

public final class DownloadInfo {
	private long id;
	private String title;
	private String description;
	private String uri;
	private String mediaType;
	private String mediaproviderUri;

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns totalSize, which is declared further down with the other size and time fields.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	private int status;
	private String reason;
	private long bytesSoFar;

	public long getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setBytesSoFar(long bytesSoFar) {
		this.bytesSoFar = bytesSoFar;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getStatus() {
		return status;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Read together with getTotalSize to give progress; for example, 512000 of 1024000 bytes is
	 * half done.
	 */
	public long getBytesSoFar() {
		return bytesSoFar;
	}

	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	private long totalSize;
	private long lastModifiedTimestamp;
	private String localFilename;

	public String getUri() {
		return uri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	private String localUri;

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalFilename(String localFilename) {
		this.localFilename = localFilename;
	}

	/**
	 * Returns the value set through setLocalFilename, although the getter's name differs from the
	 * field's.
	 */
	public String getFileName() {
		return localFilename;
	}

	public void setMediaproviderUri(String mediaproviderUri) {
		this.mediaproviderUri = mediaproviderUri;
	}

	public String getMediaType() {
		return mediaType;
	}

	/**
	 * Prints every field, including those with no getter, such as reason, description and the
	 * media provider URI.
	 */
	@Override
	public String toString() {
		return "DownloadInfo [id=" + id + ", title=" + title + ", status="
				+ status + ", reason=" + reason + ", bytes_so_far="
				+ bytesSoFar + ", total_size=" + totalSize + ", uri=" + uri
				+ ", description=" + description + ", last_modified_timestamp="
				+ lastModifiedTimestamp + ", local_filename=" + localFilename
				+ ", local_uri=" + localUri + ", media_type=" + mediaType
				+ ", mediaprovider_uri=" + mediaproviderUri + "]";
	}
}
