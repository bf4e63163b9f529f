package com.app.discovery.model;

/**
 * An event as the push screens name it: every member is EventModel's.
 */
public class MediaModel extends EventModel {
}
