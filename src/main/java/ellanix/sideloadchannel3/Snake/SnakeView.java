package ellanix.sideloadchannel3.Snake;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ellanix.sideloadchannel3.SharedPreference;

import java.util.Random;

/**
 * Game view whose worker thread, started by resume, updates and draws at most 10 frames a second
 * while m_Playing is true. Positions are in grid blocks, always 40 across, with the row count
 * derived from the screen.
 */
class SnakeView extends SurfaceView implements Runnable {

    private Thread m_Thread = null;
    /**
     * volatile so the loop in run sees the false written by pause from the UI thread.
     */
    private volatile boolean m_Playing;
    /**
     * 0 while playing, 1 after death; a touch or key restarts the game and then sets it back to 0.
     * volatile so the game thread sees it.
     */
    private volatile int gamePaused = 0;

    // Screen size
    private int m_ScreenWidth;
    private int m_ScreenHeight;

    public enum Direction {UP, RIGHT, DOWN, LEFT}
    private Direction m_Direction = Direction.RIGHT;

    // How many pixels in each block
    private int m_BlockSize;

    // How many blocks of the same size will fit into the height
    private int m_NumBlocksHigh;

    // How many animals we have collected
    private int m_Score;

    // Mouse position and the time it last spawned
    private int m_MouseX;
    private int m_MouseY;
    private long m_MouseSpawnTime;

    private int m_BerryX;
    private int m_BerryY;
    private long m_BerrySpawnTime;

    // And one snake
    private int m_SnakeLength;
    private int m_SnakeXs[];
    private int m_SnakeYs[];
    private int m_StartingSnakeLength = 4;

    // The next time the screen should be updated
    private long m_NextFrameTime;

    // Constants that matches the fps code
    private final long FPS = 10;
    // There are 1000 milliseconds in a second
    private final long MILLIS_IN_A_SECOND = 1000;

    // width of play area is always same number
    // of blocks no matter what the resolution
    private final int NUM_BLOCKS_WIDE = 40;

    // Objects for drawing
    private SurfaceHolder m_Holder;
    private Paint m_Paint_White;
    private Paint m_Paint_Light_Gray;
    private Paint m_Paint_Orange;
    private Paint m_Paint_Green;
    private Paint m_Paint_Red;
    private Canvas m_Canvas;

    // Sound
    private static int sound = -1;
    private static SoundPool soundPool;
    private static Context m_context;
    private static AssetManager assetManager;
    private static AssetFileDescriptor descriptor;

    private SharedPreference prefs;

    public SnakeView(Context context, Point size) {
        super(context);
        m_context = context;
        prefs = new SharedPreference(m_context);

        assetManager = m_context.getAssets();
        m_ScreenWidth = size.x;
        m_ScreenHeight = size.y;

        // For example, 1080 px wide gives 1080 / 40 = 27 px per block, and 1920 px high gives 1920
        // / 27 = 71 rows with 3 px left over.
        m_BlockSize = m_ScreenWidth / NUM_BLOCKS_WIDE;
        // Determine how many game blocks will fit into the height
        // Adjust for any left over pixels
        m_NumBlocksHigh = m_ScreenHeight / m_BlockSize;

        loadSound();

        // Initialize the drawing objects
        m_Holder = getHolder();
        m_Paint_White = new Paint();
        m_Paint_Light_Gray = new Paint();
        Typeface face = Typeface.createFromAsset(assetManager, "fonts/Digital.ttf");
        m_Paint_Light_Gray.setTypeface(face);
        m_Paint_Orange = new Paint();
        m_Paint_Orange.setTypeface(face);
        m_Paint_Green = new Paint();
        m_Paint_Red = new Paint();

        // Room for the snake segments
        m_SnakeXs = new int[1000 + 5];
        m_SnakeYs = new int[1000 + 5];

        // Start the game
        startGame();
    }

    @Override
    public void run() {
        while (m_Playing) {
            // Does check if update needed
            if(checkForUpdate()) {
                updateGame();
                drawGame();
            }
        }
    }

    //crash prevention
    public void pause() {
        m_Playing = false;
        // join waits for run to leave its loop, so no frame is drawn once pause returns.
        try{ if(m_Thread != null) m_Thread.join(); }
        catch(Exception ignored) { }
    }

    public void resume() {
        m_Playing = true;
        // A Thread can only be started once, so each resume makes a new one.
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    public void startGame() {
        try {
            m_SnakeLength = m_StartingSnakeLength;
            // The <= also fills index 4, one past the drawn length, because moveSnake copies into
            // index m_SnakeLength. All segments start stacked in column 20 at mid-height and
            // spread out as the head moves.
            for (int i = 0; i <= m_StartingSnakeLength; i++) {
                m_SnakeXs[i] = 20;
                m_SnakeYs[i] = m_NumBlocksHigh/2;
            }
            m_MouseSpawnTime = System.currentTimeMillis();
            m_BerrySpawnTime = System.currentTimeMillis();
            spawnMouse();
            spawnBerry();
            m_Score = 0;
            m_Direction = Direction.RIGHT;
            m_NextFrameTime = System.currentTimeMillis();
        }
        catch (Exception ignored) { }
    }

    public static void loadSound() {
        try {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // Needs assetManager, which the constructor sets first. If loading fails, sound stays
            // -1 and the play calls sit inside try blocks.
            descriptor = assetManager.openFd("snake/click.ogg");
            sound = soundPool.load(descriptor, 0);
            // The pool keeps its own copy of the file descriptor.
            descriptor.close();
        }
        catch (Exception e) { }
    }

    public void spawnMouse() {
        m_MouseSpawnTime = System.currentTimeMillis();
        Random random = new Random();
        // x is 1 to 39 and y is 1 to m_NumBlocksHigh - 1, so column 0 and row 0 are never used.
        // nextInt throws if m_NumBlocksHigh is 1 or less.
        m_MouseX = random.nextInt(NUM_BLOCKS_WIDE - 1) + 1;
        m_MouseY = random.nextInt(m_NumBlocksHigh - 1) + 1;
    }

    public void spawnBerry() {
        m_BerrySpawnTime = System.currentTimeMillis();
        Random random = new Random();
        m_BerryX = random.nextInt(NUM_BLOCKS_WIDE - 1) + 1;
        m_BerryY = random.nextInt(m_NumBlocksHigh - 1) + 1;
    }

    private void eatMouse(){
        try {
            //  Got eated and now another will spawn
            spawnMouse();
            //  The tail grows in drawGame, not here
            // Add to the score
            m_Score = m_Score + 1;
            soundPool.play(sound, 1f, 1f, 0, 0, 1f);
        }
        catch (Exception ignored) { }
    }

    private void eatBerry(){
        try {
            //  Got eated and now another will spawn
            spawnBerry();
            //  The tail grows in drawGame, not here
            // Add to the score
            m_Score = m_Score + 10;
            soundPool.play(sound, 1f, 1f, 0, 0, 1f);
        }
        catch (Exception ignored) { }
    }

    private void moveSnake(){
        // Move the body
        for (int i = m_SnakeLength; i > 0; i--) {
            // Start at the back and move it
            // to the position of the segment in front of it
            m_SnakeXs[i] = m_SnakeXs[i - 1];
            m_SnakeYs[i] = m_SnakeYs[i - 1];

            // Respawn food that ends up under the body
            if (m_SnakeXs[i] == m_MouseX && m_SnakeYs[i] == m_MouseY) {
                spawnMouse();
            }
            if (m_SnakeXs[i] == m_BerryX && m_SnakeYs[i] == m_BerryY) {
                spawnBerry();
            }
        }
        // Move the head in the appropriate direction
        switch (m_Direction) {
            case UP:
                // The head does not wrap; leaving the grid is caught by detectDeath on the next
                // update.
                m_SnakeYs[0]--;
                break;

            case RIGHT:
                m_SnakeXs[0]++;
                break;

            case DOWN:
                m_SnakeYs[0]++;
                break;

            case LEFT:
                m_SnakeXs[0]--;
                break;
        }
    }

    private boolean detectDeath(){
        // Did the head of the snake outside of the walls?
        boolean dead = false;
        // The head moves one block per tick, so it always lands exactly on -1 or on the first
        // index past the grid.
        if (m_SnakeXs[0] == -1) dead = true;
        if (m_SnakeXs[0] >= NUM_BLOCKS_WIDE) dead = true;
        if (m_SnakeYs[0] == -1) dead = true;
        if (m_SnakeYs[0] == m_NumBlocksHigh) dead = true;

        // Has the snake just eat itself?

        //  no self-collision check before anything has been eaten
        if ( m_Score > 0 ) {
            for (int i = m_SnakeLength - 1; i > 0; i--) {
                // Segments 1 to 4 never count as a collision.
                if (i > 4) {
                    if ((m_SnakeXs[0] == m_SnakeXs[i]) && (m_SnakeYs[0] == m_SnakeYs[i])) {
                        dead = true;
                    }
                }
            }
        }
        return dead;
    }

    public void updateGame() {
        try {
            // Did the head of the snake eat itself or anything else?
            if (detectDeath() && gamePaused == 0) {
                soundPool.play(sound, 1f, 1f, 0, 0, 1f);
                gamePaused = 1;
                // The stored high score changes only when it is beaten.
                if (m_Score > prefs.getInt("SnakeHighScore"))
                    prefs.putIntInPreferences(m_Score, "SnakeHighScore");
            }
            else if ( gamePaused == 0 ) {
                // Did the head of the snake eat a mouse?
                if (m_SnakeXs[0] == m_MouseX && m_SnakeYs[0] == m_MouseY)
                    eatMouse();

                if (m_SnakeXs[0] == m_BerryX && m_SnakeYs[0] == m_BerryY)
                    eatBerry();

                moveSnake();
            }
        }
        catch (Exception ignored) { }
    }

    public void drawGame() {
        // Set the colors of the paint objects
        m_Paint_White.setColor(Color.WHITE);
        m_Paint_Light_Gray.setColor(Color.LTGRAY);
        m_Paint_Orange.setColor(Color.parseColor("#FF8C00"));
        m_Paint_Green.setColor(Color.GREEN);
        m_Paint_Red.setColor(Color.RED);

        // Grows by one segment per frame until the length reaches 4 + score, so a berry (+10) adds
        // 10 segments over 10 frames. The new tail slot was already filled by moveSnake. moveSnake
        // writes index m_SnakeLength, so the length stops one short of the arrays' size.
        if(m_SnakeLength < (m_StartingSnakeLength + m_Score) && m_SnakeLength < m_SnakeXs.length - 1)  m_SnakeLength = m_SnakeLength + 1;

        // Make sure our drawing surface is valid
        if (m_Holder.getSurface().isValid()) {
            // Lock the canvas ready to draw
            m_Canvas = m_Holder.lockCanvas();

            if (gamePaused == 0) {
                // Draw the background color
                m_Canvas.drawColor(Color.BLACK);

                // Draw the snake
                for (int i = 0; i < m_SnakeLength; i++) {
                    m_Canvas.drawRect(m_SnakeXs[i] * m_BlockSize,
                            (m_SnakeYs[i] * m_BlockSize),
                            (m_SnakeXs[i] * m_BlockSize) + m_BlockSize,
                            (m_SnakeYs[i] * m_BlockSize) + m_BlockSize,
                            m_Paint_White);
                }

                // Draw the mouse
                m_Canvas.drawRect(m_MouseX * m_BlockSize,
                        (m_MouseY * m_BlockSize),
                        (m_MouseX * m_BlockSize) + m_BlockSize,
                        (m_MouseY * m_BlockSize) + m_BlockSize,
                        m_Paint_Green);
                m_Canvas.drawRect(m_BerryX * m_BlockSize,
                        (m_BerryY * m_BlockSize),
                        (m_BerryX * m_BlockSize) + m_BlockSize,
                        (m_BerryY * m_BlockSize) + m_BlockSize,
                        m_Paint_Red);

                // Write the score
                m_Paint_Light_Gray.setTextSize(100);
                m_Canvas.drawText(  String.valueOf(m_Score),
                        (m_ScreenWidth / 2) - (String.valueOf(m_Score).length() * 5),
                        150,
                        m_Paint_Light_Gray);
            }
            else {
                // Write the score
                m_Paint_Orange.setTextSize(100);
                m_Canvas.drawText(  String.valueOf(m_Score),
                        (m_ScreenWidth / 2) - (String.valueOf(m_Score).length() * 5),
                        150,
                        m_Paint_Light_Gray);
                drawMultiLineText("YOUR SCORE: " + m_Score + "\nHIGH SCORE: " + prefs.getInt("SnakeHighScore"), m_ScreenWidth / 2, m_ScreenHeight / 2, m_Paint_Orange, m_Canvas);

            }
            // Un-lock the canvas and reveal the graphics for this frame
            m_Holder.unlockCanvasAndPost(m_Canvas);
        }
    }

    void drawMultiLineText(String str, float x, float y, Paint paint, Canvas canvas)
    {
        String[] lines = str.split("\n");
        // ascent is negative, so this is the full line height.
        float txtSize = -paint.ascent() + paint.descent();

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE)
        {
            txtSize += paint.getStrokeWidth(); //add stroke width to the text size
        }
        float add = (txtSize * 0.2f); //add a 20% gap between strings

        for (int i = 0; i < lines.length; ++i)
        {
            float xPos = 150;
            float yPos = y + (i * (txtSize + add));
            canvas.drawText(lines[i], xPos, yPos, paint);
        }
    }

    private Rect bounds = new Rect();
    /**
     * Centres text in the canvas clip bounds, and also vertically when which is 1; otherwise the
     * baseline is at y = 65. bounds is reused for the text, so the clip size is read first.
     */
    private void drawCenter(Canvas g, Paint fontPaint, String text, int which) {
        g.getClipBounds(bounds);
        int cHeight = bounds.height();
        int cWidth  = bounds.width();
        fontPaint.setTextAlign(Paint.Align.LEFT);
        fontPaint.getTextBounds(text, 0, text.length(), bounds);
        float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
        float y;
        if ( which == 1 ) y = cHeight / 2f + bounds.height() / 2f - bounds.bottom;
        else              y = 65;
        g.drawText(text, x, y, fontPaint);
    }

    // Check to see if it is time for an update
    public boolean checkForUpdate() {
        try {
            if (gamePaused == 0) {
                // respawn berry and mouse periodically, sooner as the score rises
                if (System.currentTimeMillis() > m_BerrySpawnTime + (6000 - (m_Score * 3))) {
                    m_BerrySpawnTime = System.currentTimeMillis();
                    spawnBerry();
                }
                if (System.currentTimeMillis() > m_MouseSpawnTime + 15000 - (m_Score * 12)) {
                    m_MouseSpawnTime = System.currentTimeMillis();
                    spawnMouse();
                }
                //Update the frame
                // Are we due to update the frame
                if (m_NextFrameTime <= System.currentTimeMillis()) {
                    // Tenth of a second has passed

                    // Setup when the next update will be triggered
                    m_NextFrameTime = System.currentTimeMillis() + MILLIS_IN_A_SECOND / FPS;

                    // Return true so that the update and draw
                    // methods are executed
                    return true;
                }

            }
        }
        catch (Exception ignored) { }
        return false;
    }

    int snakeCurrentX, snakeCurrentY;
    private float downX, downY, upX, upY;
    // You can read touches? Crazy!
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // if game paused
            if (gamePaused == 1) {
                startGame();
                gamePaused = 0;
            }

            // very simple swipe detection for android
            int min_distance = 100;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX   = motionEvent.getX();
                    downY   = motionEvent.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX     = motionEvent.getX();
                    upY     = motionEvent.getY();

                    // The delta is down minus up, so a negative deltaX means the finger moved
                    // right.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // horizontal swipe detection
                        if (Math.abs(deltaX) > min_distance) {
                            // left or right
                            // snake cannot move into itself, so case different directions seperately
                            if (deltaX < 0) {
                                // Never reverses straight back onto the body.
                                if (m_Direction != Direction.LEFT)
                                    m_Direction = Direction.RIGHT;
                                return true;
                            }
                            if (deltaX > 0) {
                                if (m_Direction != Direction.RIGHT)
                                    m_Direction = Direction.LEFT;
                                return true;
                            }
                            else
                                return false; // We don't consume the event
                        }
                        else
                            return false; // We don't consume the event
                    }
                    else { // vertical swipe detection
                        if (Math.abs(deltaY) > min_distance) {
                            // top or down
                            if (deltaY < 0) {
                                if (m_Direction != Direction.UP)
                                    m_Direction = Direction.DOWN;
                                return true;
                            }
                            if (deltaY > 0) {
                                if (m_Direction != Direction.DOWN)
                                    m_Direction = Direction.UP;
                                return true;
                            }
                            else
                                return false; // We don't consume the event
                        }
                        else
                            return false; // We don't consume the event
                    }
                }
            }
            return false;
        }
        catch (Exception ignored) { return false; }
    }

    //  Arrow keys like all key events are not continuous, so a detection function must be made
    public void dispatchKeyEvent(int keyCode) {
        if (gamePaused == 1) {
            startGame();
            gamePaused = 0;
        }

        // The direction changes at most once per head position; keys pressed before the snake
        // moves are dropped, so two quick turns cannot reverse it into itself.
        if (snakeCurrentX != m_SnakeXs[0] || snakeCurrentY != m_SnakeYs[0]) {
            snakeCurrentX = m_SnakeXs[0];
            snakeCurrentY = m_SnakeYs[0];

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // cant run into self
                    if (m_Direction != Direction.RIGHT)
                        m_Direction = Direction.LEFT;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (m_Direction != Direction.LEFT)
                        m_Direction = Direction.RIGHT;
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (m_Direction != Direction.DOWN)
                        m_Direction = Direction.UP;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (m_Direction != Direction.UP)
                        m_Direction = Direction.DOWN;
                    break;
            }
        }
    }

    /**
     * Sets the pool to null, so any later call does nothing; later play calls fail inside their
     * try blocks.
     */
    public static void killSoundPool(){
        try {
            if(soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
        catch (Exception ignored) { }
    }
}
