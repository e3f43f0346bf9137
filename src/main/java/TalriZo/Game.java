/*
 * Holds one game's settings as mutable fields with getters and setters: its executable, mod and
 * music folders, and three song slots (intro, splash, end), each with its own enabled flag. No
 * method checks or changes the values it is given.
 */
package TalriZo;

public class Game {
    String executable;
    String css;
    String modFolder;
    String musicFolder;

    /**
     * Only the splash song starts enabled. The wrapper type lets a setter store null, which would
     * throw if unboxed to a primitive.
     */
    Boolean songIntroEnabled = false, songSplashEnabled = true, songEndEnabled = false;
    String songIntro, songSplash, songEnd;

    public Game(){

    }
    /**
     * The given id is stored in css. Every other field keeps its default: the paths are null and
     * the flags are as set above.
     */
    public Game(String gameId){
        this.css = gameId;
    }

    public String getExecutable() {
        return this.executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String getModFolder() {
        return this.modFolder;
    }

    public void setModFolder(String modFolder) {
        this.modFolder = modFolder;
    }

    public String getMusicFolder() {
        return this.musicFolder;
    }

    public void setMusicFolder(String musicFolder) {
        this.musicFolder = musicFolder;
    }

    public String getSongIntro() {
        return this.songIntro;
    }

    public void setSongIntro(String songIntro) {
        this.songIntro = songIntro;
    }

    public String getSongSplash() {
        return this.songSplash;
    }

    public void setSongSplash(String songSplash) {
        this.songSplash = songSplash;
    }

    public String getSongEnd() {
        return this.songEnd;
    }

    public void setSongEnd(String songEnd) {
        this.songEnd = songEnd;
    }

    public Boolean getSongIntroEnabled() {
        return this.songIntroEnabled;
    }

    public void setSongIntroEnabled(Boolean songIntroEnabled) {
        this.songIntroEnabled = songIntroEnabled;
    }

    public Boolean getSongSplashEnabled() {
        return this.songSplashEnabled;
    }

    public void setSongSplashEnabled(Boolean songSplashEnabled) {
        this.songSplashEnabled = songSplashEnabled;
    }

    public Boolean getSongEndEnabled() {
        return this.songEndEnabled;
    }

    public void setSongEndEnabled(Boolean songEndEnabled) {
        this.songEndEnabled = songEndEnabled;
    }
}
