package com.galnenia.asbpush.utils;

/**
 * Settings kept by TrustAllManager; nothing reads them yet.
 */
class TrustConfig {
}
