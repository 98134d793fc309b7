package ellanix.sideloadchannel3.Channels;

/**
 * One preview program of a row's channel: a tile of the row, kept as JSON in SharedPreference
 * under its channel id so that a playback link can find the tile again.
 */
public class App {
    private long id;
    private long programId;
    private String title;
    private String description;
    private String studio;
    private String category;
    private String cardImageUrl;
    private String backgroundImageUrl;
    private String videoUrl;
    private int tileID;
    private int ratio;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public void setProgramId(long programId) { this.programId = programId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setStudio(String studio) { this.studio = studio; }
    public void setCategory(String category) { this.category = category; }
    public String getCardImageUrl() { return cardImageUrl; }
    public void setCardImageUrl(String cardImageUrl) { this.cardImageUrl = cardImageUrl; }
    public void setBackgroundImageUrl(String backgroundImageUrl) { this.backgroundImageUrl = backgroundImageUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public int getTileID() { return tileID; }
    public void setTileID(int tileID) { this.tileID = tileID; }
    public int getRatio() { return ratio; }
    public void setRatio(int ratio) { this.ratio = ratio; }
}
