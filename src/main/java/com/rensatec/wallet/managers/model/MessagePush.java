package com.rensatec.wallet.managers.model;

/**
 * Message push structure to send messages to final user.
 */
public class MessagePush {
	
	/**
	 * All fields are private and set only by the constructor, so a message cannot change after it
	 * is built.
	 */
	private int idMessage;
	
	private long timeStamp ;
	
	private String titleMessage;
	
	private String messageContent;
	
	private String lockKey ;

	/**
	 * Instantiates a new message push.
	 *
	 * @param idMessage the id message
	 * @param timeStamp the time stamp
	 * @param titleMessage the title message
	 * @param messageContent the message content
	 * @param lockKey the lock key
	 */
	public MessagePush(int idMessage, long timeStamp, String titleMessage,
			String messageContent, String lockKey) {
		super();
		this.idMessage = idMessage;
		this.timeStamp = timeStamp;
		this.titleMessage = titleMessage;
		this.messageContent = messageContent;
		this.lockKey = lockKey;
	}

	/**
	 * Gets the id message.
	 *
	 * @return the id message
	 */
	public int getIdMessage() {
		return idMessage;
	}

	/**
	 * Gets the message content.
	 *
	 * @return the message content
	 */
	public String getMessageContent() {
		return messageContent;
	}

	/**
	 * Gets the title message.
	 *
	 * @return the title message
	 */
	public String getTitleMessage() {
		return titleMessage;
	}
	
	
}
