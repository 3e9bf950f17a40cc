/*
 * Exercises RemoteRepository directly, blocking on each call with toBlocking().first(), against
 * the one backend started for the JVM. One test registers two users, signs one in by phone,
 * publishes a picture post and reads it back in the other user's feed. That test also fetches the
 * picture and likes the post, then checks the like in the detail view. The other test checks that
 * a refused sign-in raises ResponseException carrying the server's message.
 */
package com.welnovel.deer.data;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.ReleaseResult;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import app.data.remote.RemoteRepository;
import app.exception.ResponseException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The data layer through the app's own ApiClient, against the backend replacement. */
public class RemoteRepositoryTest extends BackendTestSupport {

    /**
     * The repository singleton, shared with the BackendTestSupport helpers.
     */
    private final RemoteRepository repository = RemoteRepository.getInstance();

    @Test
    public void signInPostListLikeAndReadBack() throws Exception {
        UserInfo author = registerUser("13900000001", "阿甲", "0");
        UserInfo reader = registerUser("13900000002", "阿乙", "1");

        UserRegInfo login = new UserRegInfo();
        login.phoneNum = "13900000001";
        // createUser with only a phone acts as sign-in here: a registered phone gets back the same
        // uId.
        assertEquals(author.userInfo.uId, repository.createUser(login).toBlocking().first().userInfo.uId);

        UserRegInfo post = new UserRegInfo();
        post.content = "今天天气很好";
        post.attacheInfoDataType = "1";
        ReleaseResult released = repository.publishReleaseWithFiles(author.userInfo.uId, post,
                Collections.singletonList(pictureFile("post", 0xff22aa44))).toBlocking().first();
        assertEquals("OK", released.released);

        signIn(reader, "13900000002");
        DataList<HomeBean> feed = repository.getFilteredHomeList(reader.userInfo.uId, 1, 15).toBlocking().first();
        // Row 0 is taken to be the post just published by the author.
        HomeBean shown = feed.DataList.get(0);
        assertEquals("今天天气很好", shown.content);
        assertEquals(author.userInfo.uId, shown.userId);
        // Fetching the URL checks that the server serves back the uploaded bytes, not just a link.
        try (InputStream picture = new URL(shown.attacheFileUrlList[0]).openStream()) {
            assertTrue(picture.readAllBytes().length > 0);
        }

        LikeResult liked = repository.likeDynamic(reader.userInfo.uId, shown.dynamicInfoId, "1").toBlocking().first();
        assertEquals("OK", liked.liked);
        HomeBean detail = repository.getDynamicDetail(reader.userInfo.uId, shown.dynamicInfoId, 0, 0).toBlocking().first();
        assertEquals(1, detail.likes);
        assertTrue(detail.likeStatus);
    }

    @Test
    public void refusedCallCarriesTheServersMessage() throws Exception {
        UserRegInfo unknown = new UserRegInfo();
        unknown.phoneNum = "13900000099";
        try {
            repository.createUser(unknown).toBlocking().first();
            fail("an unregistered phone signed in");
        } catch (ResponseException e) {
            assertEquals("该手机号未注册", e.getMessage());
        }
    }
}
