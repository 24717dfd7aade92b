package com.valdelix.baselibrary.listeners;

/** Receives the frames that AnalysisUtils decodes locally. */
public interface AnalysisListener {
    void data(int type, byte[] bytes);
}
