/*
 * Asks the server to delete one book's reservation by POSTing bookId and isbn as a form, then
 * reports the outcome and the caller's tag through DeleteCallback. deleteReserve creates the HTTP
 * channel and cancel aborts it; a null or empty bookId is reported as code 0 without any request.
 */
package com.dorvadex.xianRead.cloud;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

public class ReserveDeleter {
    private String bookId;
    private String isbn;
    private String tag;
    private DeleteCallback listener;
    private HttpChannel channel;

    public ReserveDeleter(String bookId, String isbn, String tag) {
        this.bookId = bookId;
        this.isbn = isbn;
        this.tag = tag;
    }

    /**
     * Once the channel is cleared, a second call, or a call before deleteReserve, does nothing.
     */
    public void cancel() {
        if(channel != null)
        {
            channel.cancel();
            channel = null;
        }
    }

    public void deleteReserve(DeleteCallback callback) {
        this.listener = callback;
        LOG.I("tryDelete", "tryDelete mBookIds:" + bookId);
        // A null or empty bookId reports code 0, which the callback contract treats as success,
        // and sends nothing.
        if(bookId == null || bookId.length() == 0) {
            if(listener != null) {
                listener.onResult(0, bookId, tag);
            }
            return;
        }
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpTask task, int event, Object data) {
                // Only events 0 and 5 reach the callback: a failed request as -1, an answer with the
                // server's code; other events produce no call.
                switch (event) {
                    case 0:
                        if(listener != null) {
                            listener.onResult(-1, bookId, tag);
                        }
                        break;
                    case 5:
                        if(listener != null) {
                            // The reply is parsed with fastjson, and getIntValue gives 0 when
                            // "code" is absent.
                            listener.onResult(JSON.parseObject((String) data).getIntValue("code"), bookId, tag);
                        }
                        break;
                }
            }
        });
        // The form body is, e.g., "bookId=12&isbn=x" for bookId "12" and isbn "x".
        StringBuffer data = new StringBuffer().append("bookId=" + bookId).append("&isbn=" + isbn);

        try {
            byte[] DELRES = data.toString().getBytes("UTF-8");

            String xurl = URL.URL_CLOUD_DELRESERVE;
            xurl = URL.appendURLParam(xurl);

            channel.postForm(xurl, DELRES);
        } catch (Exception e) {
            // Encoding or posting errors are only logged, and the callback is not called.
            LOG.e(e);
        }
    }

    /**
     * 回调接口
     */
    public interface DeleteCallback
    {
        /**
         * 回调
         * @param code 请求结果，0：成功，其他：失败
         * @param bookId 书籍bookId
         * @param tag 构造ReserveDeleter时传入的tag值
         */
        public void onResult(int code, String bookId, String tag);
    }
}
