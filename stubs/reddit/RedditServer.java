// Stand-in for reddit's web server, written for this project: a small HTTP server on this machine's
// loopback address, on a free port chosen at start. It answers /r/<subreddit>/<order>.json with a
// listing made from the posts it is given (the "data" objects of reddit's t3 listing children, each
// with its subreddit and its name, e.g. "t3_abc"): that subreddit's posts, "new" by created_utc and
// "top" by score, newest or highest first, any other order as given; a page of "limit" posts (25 when
// not given) after the post named by "after", and the listing's "after" set to the page's last post
// while more follow, null on the last page. A path it is given a file for (e.g. a post's JSON) and
// any other path are answered from the files it is given.
package reddit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditServer {

    /** The posts the listings are made from; may change while the server runs. */
    public final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    /** Other paths (e.g. "/media/a.png") and the bytes served for them. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    public RedditServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "RedditServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The server's address, e.g. for the "reddit_url" setting: http://localhost:<port> */
    public String getURL() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String target = in.readLine().split(" ")[1];
                String header;
                do {
                    header = in.readLine();
                } while (header != null && !header.isEmpty());
                byte[] body = answer(URI.create(target));
                OutputStream out = socket.getOutputStream();
                out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                        + (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                if (body != null) {
                    out.write(body);
                }
                out.flush();
            } catch (Exception e) {
                // A broken request is dropped; once the server is stopped the loop ends.
            }
        }
    }

    private byte[] answer(URI target) throws Exception {
        Matcher listingPath = Pattern.compile("/r/([^/]+)/([^/]+)\\.json").matcher(target.getPath());
        if (!listingPath.matches() || files.containsKey(target.getPath())) {
            return files.get(target.getPath());
        }
        int limit = 25;
        String after = "";
        for (String parameter : target.getQuery() == null ? new String[0] : target.getQuery().split("&")) {
            String[] nameValue = parameter.split("=", 2);
            if (nameValue[0].equals("limit")) {
                limit = Integer.parseInt(nameValue[1]);
            } else if (nameValue[0].equals("after") && nameValue.length > 1) {
                after = nameValue[1];
            }
        }
        List<JSONObject> listing = new ArrayList<>();
        for (JSONObject post : posts) {
            if (post.optString("subreddit").equalsIgnoreCase(listingPath.group(1))) {
                listing.add(post);
            }
        }
        if (listingPath.group(2).equals("new")) {
            listing.sort(Comparator.comparingDouble(post -> -post.optDouble("created_utc", 0)));
        } else if (listingPath.group(2).equals("top")) {
            listing.sort(Comparator.comparingDouble(post -> -post.optDouble("score", 0)));
        }
        int start = 0;
        for (int i = 0; i < listing.size(); i++) {
            if (listing.get(i).optString("name").equals(after)) {
                start = i + 1;
            }
        }
        int end = Math.min(listing.size(), start + limit);
        JSONArray children = new JSONArray();
        for (int i = start; i < end; i++) {
            children.put(new JSONObject().put("kind", "t3").put("data", listing.get(i)));
        }
        JSONObject data = new JSONObject().put("children", children)
                .put("after", end < listing.size() ? listing.get(end - 1).optString("name") : JSONObject.NULL);
        return new JSONObject().put("kind", "Listing").put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }
}
