/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner: Graph requests answered on a
 * worker thread without Facebook's servers.
 *
 * "me" answers with the local player's profile, holding the fields named in the "fields"
 * parameter (id is always there). The player comes from the JVM system properties fb.id,
 * fb.name and fb.email. A POST to "me/feed" or "me/photos" is kept in POSTS and answered with
 * {"id":"<new id>"}. Any other request, and any request made while nobody is signed in, ends in
 * onFacebookError.
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

    /** Answers a Graph request, on the worker thread that ran it. */
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    /** One POST that was kept. */
    public static final class Post {
        public final String path;
        public final Bundle params;
        public final String id;

        Post(String path, Bundle params, String id) {
            this.path = path;
            this.params = params;
            this.id = id;
        }
    }

    /** Every POST kept so far, oldest first. */
    public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

    private static final AtomicLong nextPostId = new AtomicLong(1);

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(String graphPath, Bundle parameters, RequestListener listener) {
        request(graphPath, parameters, "GET", listener, null);
    }

    public void request(final String graphPath, final Bundle parameters,
            final String httpMethod, final RequestListener listener, final Object state) {
        final Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        new Thread("graph-request") {
            @Override
            public void run() {
                String response;
                try {
                    response = answer(graphPath, params, httpMethod);
                } catch (FacebookError e) {
                    listener.onFacebookError(e, state);
                    return;
                } catch (JSONException e) {
                    listener.onFacebookError(new FacebookError(e.getMessage()), state);
                    return;
                }
                listener.onComplete(response, state);
            }
        }.start();
    }

    private String answer(String path, Bundle params, String method) throws JSONException {
        if (!facebook.isSessionValid()) {
            throw new FacebookError("An active access token must be used to query information"
                    + " about the current user.");
        }
        if ("me".equals(path) && "GET".equalsIgnoreCase(method)) {
            return profile(params.getString("fields")).toString();
        }
        if (("me/feed".equals(path) || "me/photos".equals(path))
                && "POST".equalsIgnoreCase(method)) {
            String id = localPlayerId() + "_" + nextPostId.getAndIncrement();
            POSTS.add(new Post(path, params, id));
            return new JSONObject().put("id", id).toString();
        }
        throw new FacebookError("Unsupported request: " + method + " " + path);
    }

    private static JSONObject profile(String fields) throws JSONException {
        String id = localPlayerId();
        JSONObject me = new JSONObject();
        me.put("id", id);
        String list = fields == null ? "name" : fields;
        for (String field : list.split(",")) {
            String name = field.trim();
            int brace = name.indexOf('{');
            if (brace >= 0) {
                name = name.substring(0, brace);
            }
            if ("name".equals(name)) {
                me.put("name", System.getProperty("fb.name", "Local Player"));
            } else if ("email".equals(name)) {
                me.put("email", System.getProperty("fb.email", "player@localhost"));
            } else if ("gender".equals(name)) {
                me.put("gender", "male");
            } else if ("picture".equals(name)) {
                JSONObject data = new JSONObject();
                data.put("url", "http://127.0.0.1/fb/" + id + ".png");
                me.put("picture", new JSONObject().put("data", data));
            } else if ("friends".equals(name)) {
                me.put("friends", new JSONObject().put("data", new JSONArray()));
            }
        }
        return me;
    }

    static String localPlayerId() {
        return System.getProperty("fb.id", "100000000000001");
    }
}
