package cn.dorlavik.lukuang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
