/*
 * Holds the game's shared constants: string keys for images in the resource cache, layout sizes,
 * message and level numbers, platform names, RGB colors and the background gradient stops. The
 * gradient's stop percentages must ascend, since createGradient makes each band (next percent
 * minus previous) times height / 100 rows tall. With a height of 100, that gives two 50-row bands,
 * one from orange to black and one from black back to orange.
 */
package ng.games.fireball;

/**
 * Encapsulates application constants in a single place
 */
public class GameConstants {

    /** Common resource identifiers */
    public static final String SPLASH_RES = "splash";
    /**
     * ObstacleField.releaseBackground() removes this cache entry.
     */
    public static final String BG_RES = "bg";
    public static final String TITLE_RES = "title";

    /** Image resource identifiers */
    public static final String BALL_RES = "ball";
    public static final String LOGO_RES = "logo";
    public static final String FLAME_RES = "flame";
    public static final String TAIL_RES = "tail";
    public static final String BASKET_RES = "basket";
    public static final String EXPLOSION_RES = "explosion";
    public static final String INPUT_FRAME_RES = "input_frame";
    public static final String OBSTACLE_RES = "obstacle";
    public static final String FRAME_HORIZ_RES = "frame_horiz";
    public static final String FRAME_VERT_RES = "frame_vert";
    public static final String FRAME_EDGES_RES = "frame_edges";
    public static final String F1_RES = "f1";
    public static final String F2_RES = "f2";
    public static final String F3_RES = "f3";
    public static final String F4_RES = "f4";
    /**
     * ScoreBar caches its rendered "Best:" and "Score:" label images under these two keys, and its
     * releaseImages removes both.
     */
    public static final String BEST_LABEL_RES = "s1";
    public static final String SCORE_LABEL_RES = "s2";

    /** Visual layout constants */
    public static final int SPACING = 8;
    public static final int PADDING = 8;
    public static final int MENU_ITEM_HEIGHT = 14;

    /** Message codes */
    public static final int MSG_TICK = 5;

    public static final int IGNORED_KEY_CODE = -20;
    public static final int IGNORED_KEY_CODE_ALT = -21;

    /**
     * Screens use these as plain counts: ObstacleField and ScoreBar return LEVEL_TWO as their
     * number of layout steps, so changing a value changes how many steps they report.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SIX = 6;

    /** Known platforms */
    public static final String PLATFORM_S30 = "s30";
    /**
     * ObstacleField compares the platform with this value and, when they match, builds a
     * background a quarter of the field's width and draws it four times across.
     */
    public static final String PLATFORM_S40 = "s40";
    public static final String PLATFORM_S60 = "s60";
    public static final String PLATFORM_MOTOROLA = "motorola";

    /** Colors RGB */
    public static final int COLOR_ACCENT = 0x2294ff;
    public static final int COLOR_WHITE = 0xffffff;
    public static final int COLOR_BLACK = 0x000000;
    public static final int COLOR_LABEL = 0x69d748;
    /**
     * The value 0xdd7626 is RGB 221, 118, 38, the gradient's top and bottom stop, so the walls
     * match the background's edges.
     */
    public static final int COLOR_OBSTACLE = 0xdd7626;
    public static final int COLOR_FRAME = 0xdd7626;

    /** Background gradient stops: red, green, blue, percent of height */
    public static final int[][] GRADIENT_STOPS = {
        {221, 118, 38, 0},
        {0, 0, 0, 50},
        {221, 118, 38, 100}
    };

    /** Not instantiable */
    private GameConstants() { }
}
