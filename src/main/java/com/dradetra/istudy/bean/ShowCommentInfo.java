/*
 * Mutable holder for one comment: its writer's nickname, the nickname it answers, and its text,
 * filled by ShowFragment.getShowList.
 */
package com.dradetra.istudy.bean;

/**
 * 爱秀：一条评论。commentTo为空时不是回复
 *
 */
public class ShowCommentInfo {

	private String author;
	private String commentTo;
	private String commentContent;

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCommentTo() {
		return commentTo;
	}
	public void setCommentTo(String commentTo) {
		this.commentTo = commentTo;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
