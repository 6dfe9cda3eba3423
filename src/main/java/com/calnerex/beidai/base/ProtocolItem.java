package com.calnerex.beidai.base;

/**
 * An agreement the user can open from a list; its label is the agreement's name.
 */
public interface ProtocolItem extends LabelProvider {
}
