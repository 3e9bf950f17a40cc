/*
 * Blacklist screen view; showResult receives "success", "fail" or an error message.
 */
package app.blacklist;

import app.paging.PagingView;

public interface BlacklistView extends PagingView {

  void showResult(String result);
}
