package com.ralrerix.web.objects;

/**
 * \~japanese キャッシュ・ステートメントに関する情報を表すクラス。
 */
public interface WebCacheStatement extends WebStatement {
	/**
	 * \~japanese 目的のレポート。 \~blank\~en Report to be targeted
	 */
	public WebObjectInfo getReportInfo();

	public void setReportInfo(WebObjectInfo targetReport);

	/**
	 * \~japanese 実行するキャッシュに関する指示(キャッシュを作成するなど)。
	 */
	public int getCacheCommand();

	public void setCacheCommand(int cacheCommand);

	/**
	 * \~japanese キャッシュのオプション(複数選択可)。
	 */
	public int getCacheOptions();

	/**
	 * The getter notes that several options may be chosen at once, so this single int can carry a
	 * combination.
	 */
	public void setCacheOptions(int cacheOptions);

	/**
	 * \~japanese オブジェクトを含むプロジェクト。
	 */

	public WebObjectInfo getProjectInfo();

}
