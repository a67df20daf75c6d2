package app.kids.songs.dialog;

/**
 * One song of the bundled database: its title and its lyrics.
 */
public class SongItem {
    public String title;
    public String content;
}
