/*
 * Turns a server error body into code/message pairs. parse maps it with JsonManager, ignoring
 * unknown fields. If mapping fails or yields no messages, one Message with a null code carrying
 * the raw body replaces them, so after parse the list is never empty.
 */
package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's error answer: {"messages": [{"code": ..., "message": ...}]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ResponseErrorDTO {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Message {
        @JsonProperty("code")
        private String code;
        @JsonProperty("message")
        private String message;

        /**
         * The no-argument constructor lets Jackson create the object before filling its private
         * fields.
         */
        public Message() {
        }

        public Message(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    @JsonProperty("messages")
    private List<Message> messages = new ArrayList<>();

    /**
     * A body that is not such an answer gives one message without code, holding the body.
     */
    public static ResponseErrorDTO parse(String body) {
        ResponseErrorDTO dto;
        try {
            dto = new JsonManager().readValue(body, ResponseErrorDTO.class);
        } catch (JsonManagementException e) {
            dto = new ResponseErrorDTO();
        }
        // Example: the body {} keeps the initialized empty list, so it becomes one message holding
        // the text {}; "messages": null gives a null list and is handled the same way.
        if (dto.messages == null || dto.messages.isEmpty()) {
            dto.messages = new ArrayList<>();
            dto.messages.add(new Message(null, body));
        }
        return dto;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
