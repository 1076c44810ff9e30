package com.jalrevio.runtime.helper.download.core;

/**
 * Declares a final class that has no members.
 */
public final class DownloadCore {
}
