/*
 * A support ticket: its id, text, reply (null or empty when unanswered) and whether the reply was
 * read.
 */
package org.galvovel.core.model;

public class Ticket {
	public int id;
	public boolean read;
	public String content;
	public String answer;
}
