/*
 * Parses a book-detail JSON answer into BookDetailBean, checks the derived texts of its cards, and
 * round-trips it through a Parcel. Reparsing answers with parts removed then shows which cards
 * become null, what the score and read-count texts give when the data is missing, and that a
 * non-zero code leaves the bean invalid.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A book-detail answer turned into the page's cards. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailBeanTest {

    /**
     * The answer has code 0 and carries book info with price, attribute and one tag, plus
     * navigation, a comment switch and a comment list with circle info.
     */
    private static final String ANSWER = "{\"code\":0,\"body\":{"
            + "\"bookInfo\":{\"bookId\":\"3001\",\"bookName\":\"长安十二时辰\",\"author\":\"马伯庸\",\"completeState\":\"Y\","
            + "\"wordCount\":\"45万字\",\"subCategory\":\"历史\",\"priceInfo\":{\"activePrice\":\"9.9\"},"
            + "\"attribute\":{\"star\":8.6,\"readNum\":\"12.3万\",\"readNumDesc\":\"人在读\"},"
            + "\"tagInfo\":[{\"id\":\"7\",\"name\":\"悬疑\",\"url\":\"/tag/7\"}]},"
            + "\"navigation\":{\"url\":\"/list\",\"desc\":\"更多\"},\"commentSwitch\":1,"
            + "\"commentList\":{\"circleInfo\":{\"commentTotalNum\":23000,\"circleId\":\"c1\"},"
            + "\"list\":[{\"nick\":\"阿青\",\"content\":\"好看\"}]}}}";

    @Test
    public void theAnswerBecomesCardsThatSurviveAParcel() {
        BookDetailBean detail = new BookDetailBean();
        detail.parseResponse(ANSWER);
        assertTrue(detail.isValid);
        // The summary joins subCategory, the completed state and wordCount with " · ".
        // completeState "Y" reads as "完结".
        assertEquals("历史 · 完结 · 45万字", detail.mCardBookInfoBean.getSummary());
        // A star of 8.6 rounds to 9.
        assertEquals(9f, detail.attribute.getRoundedStar(), 0);
        // The read count and its description are joined by one space. The colour argument does not
        // change the text.
        assertEquals("12.3万 人在读", detail.attribute.buildReadNumText(0xFFFF5A00).toString());
        assertEquals("更多", detail.mNavigationBean.desc);
        assertEquals("c1", detail.cardCircleBean.circleInfo.getCircleId());

        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before the copy reads it. Tags, the active price and the
        // navigation URL must all survive.
        parcel.setDataPosition(0);
        BookDetailBean copy = BookDetailBean.CREATOR.createFromParcel(parcel);
        assertEquals("悬疑", copy.mCardBookInfoBean.getTagList().get(0).name);
        assertEquals("9.9", copy.mCardBookInfoBean.getActivePrice());
        assertEquals("/list", copy.mNavigationBean.url);

        // Without circleInfo, the circle card is still built but its circleInfo is null.
        detail.parseResponse(ANSWER.replace("\"circleInfo\":{\"commentTotalNum\":23000,\"circleId\":\"c1\"},", ""));
        assertNull(detail.cardCircleBean.circleInfo);

        // With a star of 0 and no read count, the score shows "--" and buildReadNumText returns
        // null. With no commentList there is no circle card at all.
        detail.parseResponse("{\"code\":0,\"body\":{\"bookInfo\":{\"attribute\":{\"star\":0}}}}");
        assertEquals("--", detail.attribute.getScoreText());
        assertNull(detail.attribute.buildReadNumText(0));
        assertNull(detail.cardCircleBean);
        // A non-zero code makes isValid false.
        detail.parseResponse("{\"code\":500}");
        assertFalse(detail.isValid);
    }
}
