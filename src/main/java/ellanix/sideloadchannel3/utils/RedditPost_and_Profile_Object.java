/*
 * Holds one post's raw fields and turns them into display strings, a file-name-safe title and the
 * URLs that a player or thumbnail loader needs. Most getters map null to an empty string and pass
 * the result through tidyURL, which pulls the src attribute out of an HTML snippet.
 * getURLforContent picks one content URL by a fixed priority, and isYouTube, isGallery and
 * isMP4GIFv classify that URL by substring. getTitle uses those checks to choose a prefix symbol.
 * getImageForThumbnail scans image candidates in order, using the two extension checks.
 */
package ellanix.sideloadchannel3.utils;

import java.util.Objects;

public class RedditPost_and_Profile_Object {
    public int isInternalAction;
    public String subReddit;
    public String title;
    public String url;
    public String thumbnail;
    /**
     * Raw values are set by the caller; read them through the getters, which replace null and
     * strip HTML wrappers.
     */
    public String media__oembed__html;
    public String media__oembed__reddit_video;
    public String media__oembed__thumbnail_url;
    public String media__oembed__reddit_video__dash_url;
    public String preview__reddit_video_preview____dash_url;
    public String preview__images__0__source__url;
    public String post_author;
    public String profileImageBytes;
    public int profileID;
    public int isNSFW;

    public int getIsNSFW() {
        return isNSFW;
    }

    public String getSubreddit() {
        // Null yields an empty string, so a missing subreddit shows nothing rather than a bare
        // "r/".
        return subReddit == null ? "" : "r/" + subReddit;
    }

    public String getPostAuthor() {
        return post_author == null ? "" : "u/" + post_author;
    }

    public String getTitle() {
        // The prefix follows the first check that matches in this order, so a URL matching several
        // gets only one symbol. Each check recomputes getURLforContent.
        if (isYouTube()) {
            return Objects.toString(" \u25B6\uFE0F  "+title,"");
        }else if (isGallery()) {
            return Objects.toString(" \uD83D\uDCF6\uFE0F\uFE0F\uFE0F  "+title,"");
        }else if (isMP4GIFv()) {
            return Objects.toString(" \uD83C\uDFA6\uFE0F\uFE0F  "+title,"");
        }else{
            return Objects.toString(title,"");
        }
    }

    public String getTitleForFileName() {
        String s = Objects.toString(title,"");
        try {
            // Keeps at most the first 50 characters; Math.min stops substring from overrunning a
            // shorter title.
            s = s.substring(0, Math.min(s.length(), 50));
        }catch(Exception e){
        }
        try {
            // Replaces each of \ / : * ? " < > | with an underscore, so "a/b: c" becomes "a_b_ c".
            s = s.replaceAll("[\\\\/:*?\"<>|]", "_");
        }catch(Exception e){
        }
        return s;
    }

    public String getUrl() {
        return tidyURL(Objects.toString(url,""));
    }

    public String getThumbnail() {
        return tidyURL(Objects.toString(thumbnail,""));
    }

    public String getMedia__oembed__html() {
        return Objects.toString(media__oembed__html,"");
    }

    public String getMedia__oembed__reddit_video() {
        return tidyURL(Objects.toString(media__oembed__reddit_video,""));
    }

    public String getMedia__oembed__thumbnail_url() {
        // A gfycat size_restricted GIF thumbnail is rewritten to its -mobile.mp4 form, whose .mp4
        // then lets getURLforContent choose it.
        if(media__oembed__thumbnail_url !=null && media__oembed__thumbnail_url.contains("thumbs.gfycat.com") && media__oembed__thumbnail_url.contains("-size_restricted.gif")){
            return tidyURL(media__oembed__thumbnail_url.replace("-size_restricted.gif","-mobile.mp4"));
        }else{
            return tidyURL(Objects.toString(media__oembed__thumbnail_url,""));
        }
    }

    public String getMedia__oembed__reddit_video__dash_url() {
        return tidyURL(Objects.toString(media__oembed__reddit_video__dash_url,""));
    }

    public String getPreview__reddit_video_preview____dash_url() {
        return tidyURL(Objects.toString(preview__reddit_video_preview____dash_url,""));
    }

    public String getPreview__images__0__source__url() {
        return tidyURL(Objects.toString(preview__images__0__source__url,""));
    }

    public boolean itemHasImageforThumbnail(){
        return isImage(getUrl()) || isImage(getThumbnail()) || isImage(getMedia__oembed__thumbnail_url()) || isImage(getPreview__images__0__source__url());
    }

    public boolean isUnSupported(){
        return getUrl().contains("streamable.com") || getUrl().contains("cdn.embedly.com");
    }

    public String getProfileImageBytes(){
        return profileImageBytes;
    }

    public int getProfileID(){
        return profileID;
    }

    public String getImageForThumbnail(){
        // NotGifV
        if (isImageNOTgifV(getUrl())) return getUrl();
        if (isImageNOTgifV(getMedia__oembed__thumbnail_url())) return getMedia__oembed__thumbnail_url();
        if (isImageNOTgifV(getThumbnail())) return getThumbnail();
        if (isImage(getPreview__images__0__source__url())) return getPreview__images__0__source__url();
        if (isImage(getUrl())) return getUrl();

        // Null means no candidate looked like an image.
        return null;
    }

    public String getURLforContent(){
        String fileURL = null;

        // Priority is oembed HTML, then the two DASH URLs, then an .mp4 oembed thumbnail, then the
        // raw url. Raw fields are tested for null here, so an empty string still counts as
        // present.
        if (media__oembed__html !=null){
            fileURL =media__oembed__html;
        }else if (media__oembed__reddit_video__dash_url !=null){
            fileURL =media__oembed__reddit_video__dash_url;
        }else if (preview__reddit_video_preview____dash_url !=null) {
            fileURL = preview__reddit_video_preview____dash_url;
        }else if (getMedia__oembed__thumbnail_url() !=null && Objects.toString(getMedia__oembed__thumbnail_url(),"").contains(".mp4")) {
            fileURL = getMedia__oembed__thumbnail_url();
        }else if (fileURL == null){
            fileURL = url;
        }

        // embedly players can't be shown, so use the preview video when there is one
        if (fileURL != null && unsupportedHost(fileURL) && preview__reddit_video_preview____dash_url != null) {
            fileURL = preview__reddit_video_preview____dash_url;
        }

        // Null becomes an empty string, and an HTML player snippet is reduced to its src URL.
        return tidyURL(Objects.toString(fileURL,""));
    }

    private boolean unsupportedHost(String input){
        // A case-insensitive substring test, so any URL or snippet mentioning embedly.com counts.
        if (input.toLowerCase().contains("embedly.com")){
            return true;
        }
        return false;
    }

    public static boolean isImageNOTgifV(String input) {
        // Matches by substring anywhere, not just at the end. ".gif" passes only without ".gifv",
        // so "x.gifv" fails here but passes isImage.
        if (input == null || input.length() == 0) {
            return false;
        }else if(input.contains(".jpg") || input.contains(".png") || input.contains(".bmp") || (input.contains("android.resource://") ) ||
        (input.contains(".gif") && !input.contains(".gifv"))){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isImage(String input) {
        if (input == null || input.length() == 0) {
            return false;
        }else if(input.contains(".jpg") || input.contains(".png") || input.contains(".bmp") || (input.contains("android.resource://") ) || input.contains(".gif")){
            return true;
        }else{
            return false;
        }
    }

    private String tidyURL(String input) {
        // Strings mentioning embedly.com come back untouched, even when they hold a src attribute.
        if(unsupportedHost(input)){
            return input;
        }else if(input.contains("src=\"")){
            int startPos = input.indexOf("src=\"")+5;
            int endPos = input.indexOf("\"",startPos+1);
            return input.substring(startPos,endPos);
        }else if(input.contains("SRC=\"")){
            int startPos = input.indexOf("SRC=\"")+5;
            int endPos = input.indexOf("\"",startPos+1);
            input = input.substring(startPos,endPos);
        }
        return input;
    }

    public boolean isYouTube(){
        if (getURLforContent().contains("youtube.com") || getURLforContent().contains("youtu.be") || getURLforContent().contains("m.youtu.be")) {
            return true;
        }else{
            return false;
        }
    }
    public boolean isGallery() {
        if (getURLforContent().contains("reddit.com/gallery/")) {
            return true;
        }else{
            return false;
        }
    }
    public boolean isMP4GIFv(){
        // Matches video files, .mpd DASH manifests, .gifv and the listed embed hosts, all by
        // substring of the content URL.
        if (getURLforContent().contains(".mp4") || getURLforContent().contains(".mpd") || getURLforContent().contains(".gifv") || getURLforContent().contains("redgifs.com/ifr") || getURLforContent().contains("gfycat.com/ifr/") || getURLforContent().contains("v.redd.it/")) {
            return true;
        }else{
            return false;
        }
    }
}
