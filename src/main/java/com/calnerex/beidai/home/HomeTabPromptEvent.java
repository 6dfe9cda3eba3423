package com.calnerex.beidai.home;

/**
 * A page's guide prompt for the home tabs (bdHomeTabPrompt), posted on the EventBus; no screen
 * of this version subscribes to it.
 */
public class HomeTabPromptEvent {
}
