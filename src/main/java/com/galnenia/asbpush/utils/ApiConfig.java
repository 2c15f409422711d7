package com.galnenia.asbpush.utils;

public class ApiConfig {

    // ログタグ
    public static String LOG_TAG = "NotifySdk";

    // サーバタイプ - 本番サーバ
    public static int SERVER_TYPE_PRODUCTION = 0;
    // サーバタイプ - 開発サーバ
    public static int SERVER_TYPE_DEVELOPMENT = 1;
    // サーバタイプ - ステージング
    public static int SERVER_TYPE_STAGING = 2;
    // サーバタイプ - ローカル
    public static int SERVER_TYPE_LOCAL = 3;

    // メインサーバURL
    public static String BASE_URL = "https://www.notify.example/";

    // テスト用サーバURL
    public static String TEST_BASE_URL = "https://test.notify.example/";

    // デバイストークン登録: 対応PATH
    public static String REGIST_USER_PATH = "api-regist_user/";
    // デバイストークン登録: request parameter. サービスID対応パラメータ
    public static String REGIST_USER_SERVICE_ID_KEY = "service_id";
    // デバイストークン登録: request parameter. サービスユーザID対応パラメータ
    public static String REGIST_USER_SERVICE_USER_ID_KEY = "service_user_id";
    // デバイストークン登録: request parameter. プラットフォームID対応パラメータ
    public static String REGIST_USER_PLATFORM_ID_KEY = "platform_id";
    // デバイストークン登録: request parameter. 言語ID対応パラメータ.
    public static String REGIST_USER_LANGUAGE_ID_KEY = "language_id";
    // デバイストークン登録: request parameter. デバイストークン対応パラメータ
    public static String REGIST_USER_DEVICE_TOKEN_KEY = "device_token";

    // イベント登録: 対応PATH
    public static String REGIST_EVENT_PATH = "api-regist_event/";
    // イベント登録: request parameter. サービスID対応パラメータ
    public static String REGIST_EVENT_SERVICE_ID_KEY = "service_id";
    // イベント登録: request parameter. サービスユーザID対応パラメータ
    public static String REGIST_EVENT_SERVICE_USER_ID_KEY = "service_user_id";
    // イベント登録: request parameter. イベントID対応パラメータ
    public static String REGIST_EVENT_ID_KEY = "event_id";
    // イベント登録: request parameter. プラットフォームID対応パラメータ
    public static String REGIST_EVENT_PLATFORM_ID_KEY = "platform_id";

    // 即時配信開封登録: 対応PATH
    public static String OPEN_DELIVERY_PATH = "api-open_delivery/";
    // 即時配信開封登録: request parameter. サービスID対応パラメータ
    public static String OPEN_DELIVERY_SERVICE_ID_KEY = "service_id";
    // 即時配信開封登録: request parameter. サービスユーザID対応パラメータ
    public static String OPEN_DELIVERY_SERVICE_USER_ID_KEY = "service_user_id";
    // 即時配信開封登録: request parameter. 配信ID対応パラメータ
    public static String OPEN_DELIVERY_ID_KEY = "delivery_id";
    // 即時配信開封登録: request parameter. プラットフォームID対応パラメータ
    public static String OPEN_DELIVERY_PLATFORM_ID_KEY = "platform_id";

    // 繰り返し配信開封登録: 対応PATH
    public static String OPEN_DELIVERY_REPEAT_PATH = "api-open_delivery_repeat/";
    // 繰り返し配信開封登録: request parameter. サービスID対応パラメータ
    public static String OPEN_DELIVERY_REPEAT_SERVICE_ID_KEY = "service_id";
    // 繰り返し配信開封登録: request parameter. サービスユーザID対応パラメータ
    public static String OPEN_DELIVERY_REPEAT_SERVICE_USER_ID_KEY = "service_user_id";
    // 繰り返し配信開封登録: request parameter. 繰り返し配信ID対応パラメータ
    public static String OPEN_DELIVERY_REPEAT_ID_KEY = "delivery_repeat_id";
    // 繰り返し配信開封登録: request parameter. 配信日対応パラメータ
    public static String OPEN_DELIVERY_DATE_KEY = "delivery_date";
    // 繰り返し配信開封登録: request parameter. プラットフォームID対応パラメータ
    public static String OPEN_DELIVERY_REPEAT_PLATFORM_ID_KEY = "platform_id";

    // ABテスト配信開封登録: 対応PATH
    public static String OPEN_ABTEST_PATH = "api-open_abtest/";
    // ABテスト配信開封登録: request parameter. サービスID対応パラメータ
    public static String OPEN_ABTEST_SERVICE_ID_KEY = "service_id";
    // ABテスト配信開封登録: request parameter. サービスユーザID対応パラメータ
    public static String OPEN_ABTEST_SERVICE_USER_ID_KEY = "service_user_id";
    // ABテスト配信開封登録: request parameter. ABテストID対応パラメータ
    public static String OPEN_ABTEST_ID_KEY = "abtest_id";
    // ABテスト配信開封登録: request parameter. ABテスト種別対応パラメータ
    public static String OPEN_ABTEST_KIND_KEY = "abtest_kind";
    // ABテスト配信開封登録: request parameter. プラットフォームID対応パラメータ
    public static String OPEN_ABTEST_PLATFORM_ID_KEY = "platform_id";
}
