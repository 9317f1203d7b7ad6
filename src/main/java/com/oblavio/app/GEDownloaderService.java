package com.oblavio.app;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion file download service, started and bound by Main's download screen.
 */
public class GEDownloaderService extends DownloaderService {
}
