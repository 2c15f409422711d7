package com.galnenia.asbpush.utils;

/**
 * Settings kept by SystemTrustManager; nothing reads them yet.
 */
class TrustConfig {
}
