package com.dorrarex.SDK;

interface DownloadListener {
    void onDownloadChanged(String id, ADItemType type, boolean success);
}
