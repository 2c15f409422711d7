package com.galnenia.plugin.webview;

/**
 * Control surface for one page view. Initialize must come first, since most calls act on the view
 * it creates, and that work may run after the call returns. Remove needs the same url and
 * compareType pair given to Add, and drops one registration per call.
 */
interface IWebViewPlugin {
	
	/**
	 * @brief 初期化処理を行う
	 * @detail WebView用のレイアウトを登録する
	 */
	void Initialize(String game_object_name);
	
	/**
	 * @brief 終了処理を行う
	 * @detail WebView用のレイアウトを削除する
	 */
	void Uninitialize();
	
	/**
	 * @brief WebView表示を行う
	 * @param visibility 表示か非表示か
	 */
	void SetVisibility(boolean visibility);
	
	/**
	 * @brief WebViewの表示幅をMarginからセットする
	 * @param left, top, right, bottomのMarginからセットする
	 */
	void SetMargins(int left, int top, int right, int bottom);

	/**
	 * @brief WebViewの表示幅をRectからセットする
	 * @param left, top, width, heightのMarginからセットする
	 */
	void SetRect(int left, int top, int width, int height);
	
	/**
	 * @brief URLを開く
	 * @param url チェックを行うURL文字列
	 */
	void LoadURL(String url);
	
	/**
	 * @brief URLを開く(POST)
	 * @param url チェックを行うURL文字列
	 * @param postData POSTするデータ
	 */
	void PostURL(String url, byte[] postData);

	/**
	 * @brief 自動終了
	 * 自動でWebViewが終了しなかった場合の強制終了機能
	 */
	void ForceClose();

	/**
	 * @brief フルスクリーン表示
	 */
	void SetFullScreen();

	/**
	 * @brief 戻る
	 */
	void GoBackPage();

	/**
	 * @brief 進む
	 */
	void GoForwardPage();

	/**
	 * @brief 再読込
	 */
	void ReloadPage();

	/**
	 * @brief URLの監視を行う
	 * @param url 監視するURL文字列
	 * @param compareType 比較する方法
	 */
	void AddOnUrlLoadingCallbackURL(String url, int compareType);

	/**
	 * @brief URLの監視を解除する
	 * @param url 監視するURL文字列
	 * @param compareType 比較する方法
	 */
	void RemoveOnUrlLoadingCallbackURL(String url, int compareType);

	/**
	 * @brief JavaScriptの評価実行を行う
	 * @param js コードとなる文字列
	 */
	void EvaluateJS(String js);

	/**
	 * @brief WebViewの準備完了状態を通知
	 */
	boolean IsReady();
}
