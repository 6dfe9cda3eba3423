package com.valsaro.minebex.model;

/**
 * The unread counts of the message center.
 */
public class MessageBadge extends MineBexBaseModel {
}
