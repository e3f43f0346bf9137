/*
 * Tests the jukebox window end to end by writing TalriZo.json, starting Main through TestFX and
 * then clicking, dragging or reading its controls and the saved config. Each test first empties
 * the working directory and recreates the music and mods folders, then writes its config and songs
 * before start(), because the program reads them as it starts. Helpers build short WAV files, seed
 * the seven-game config, read it back and drive GTK file choosers through xdotool. Results are
 * checked against the window's public fields, the files copied into the mods folder and the config
 * as saved.
 */
package TalriZo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.stage.Stage;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Drives the real window. The pom runs the tests in target/scratch, the working directory where
 * the program keeps TalriZo.json and its temp files; each test starts it with its own folders.
 */
class MainTest {
    static final Path DIR = Paths.get("").toAbsolutePath();
    static final Path MUSIC = DIR.resolve("music");
    static final Path MODS = DIR.resolve("mods");
    /**
     * Resolved against the basedir system property rather than the working directory, because the
     * working directory is wiped before each test.
     */
    static final String EXE = Paths.get(System.getProperty("basedir"), "stubs", "game.exe").toString();

    final FxRobot robot = new FxRobot();
    Main main;

    @BeforeAll
    static void registerStage() throws Exception {
        // Registered once for the whole class; each test then builds its own application on this
        // stage and cleanupStages() clears it afterwards.
        FxToolkit.registerPrimaryStage();
    }

    @BeforeEach
    void cleanWorkingDirectory() throws Exception {
        try (Stream<Path> files = Files.walk(DIR)) {
            // Reverse path order puts every child before its parent, so each folder is already
            // empty when its own delete runs; the working directory itself is kept.
            files.sorted((a, b) -> b.compareTo(a)).filter(p -> !p.equals(DIR)).forEach(p -> p.toFile().delete());
        }
        Files.createDirectories(MUSIC);
        Files.createDirectories(MODS);
    }

    @AfterEach
    void stop() throws Exception {
        FxToolkit.cleanupStages();
    }

    private void start() throws Exception {
        // The supplier keeps the new instance in main, so the tests can reach its controls
        // directly.
        FxToolkit.setupApplication(() -> main = new Main());
        // Waits for the FX thread to finish startup before any assertion reads the window.
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Saves a config with all seven games and CMBN active, edited. */
    private void save(Consumer<Games> edit) throws Exception {
        Games games = new Games(Arrays.asList("CMBN", "CMFI", "CMFB", "CMRT", "CMBS", "CMSF", "CMA"));
        games.setActiveGame("CMBN");
        // The edit runs before the write, so a test can change any game and still start from one
        // known base config.
        edit.accept(games);
        new ObjectMapper().writeValue(DIR.resolve("TalriZo.json").toFile(), games);
    }

    /** The three setup steps done for CMBN: executable, mods folder and music folder. */
    private void saveSetUp(Consumer<Game> edit) throws Exception {
        save(games -> {
            // This lookup relies on save() having created CMBN among the seven games.
            Game game = games.getGames().get("CMBN");
            game.setExecutable(EXE);
            game.setModFolder(MODS.toString());
            game.setMusicFolder(MUSIC.toString());
            edit.accept(game);
        });
    }

    private Games saved() throws Exception {
        return new ObjectMapper().readValue(DIR.resolve("TalriZo.json").toFile(), Games.class);
    }

    private static Path wav(Path file) throws Exception {
        AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        // 4410 frames of 4 bytes each (16-bit samples, two channels) give 0.1 s of audio at 44100
        // Hz.
        byte[] silence = new byte[4410 * 4];
        // Setting one byte at the index equal to the path length makes files whose paths differ in
        // length hold different bytes, so the byte comparisons can tell which song was copied.
        silence[file.toString().length()] = 1;
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, 4410),
                AudioFileFormat.Type.WAVE, file.toFile());
        return file;
    }

    /**
     * Returns the .wav files in Files.walk order; the carousel test takes a song's index in this
     * list as its place in the program's song list.
     */
    private List<Path> songsInListOrder() throws Exception {
        try (Stream<Path> paths = Files.walk(MUSIC)) {
            return paths.filter(p -> p.toString().endsWith(".wav")).collect(Collectors.toList());
        }
    }

    private Button gameButton(String name) {
        // Throws NoSuchElementException when no button has that text, which fails the test.
        return main.gameButtons.stream().filter(b -> b.getText().equals(name)).findFirst().get();
    }

    private String firstSongButton() {
        return main.songButtons.get(0).getText();
    }

    @Test
    void startWithoutConfigShowsSevenGamesWithCmbnActiveAndForcesSetup() throws Exception {
        // Written before start() so the test can check that a game-named stylesheet is added after
        // styles.css.
        Files.writeString(DIR.resolve("cmbn.css"), "#pane { -fx-background-color: navy; }");
        start();

        assertEquals(7, main.gameButtons.size());
        assertEquals("activeGameButton", gameButton("CMBN").getId());
        assertEquals(6, main.gameButtons.stream().filter(b -> b.getId().equals("gameButton")).count());
        assertTrue(main.showOptions.isSelected());
        assertTrue(main.showCarousel.isDisabled());
        assertTrue(main.launch.isDisabled());
        assertTrue(main.randomSong.isDisabled());
        // Two sheets are expected: the base styles.css first, then cmbn.css for the active game.
        assertEquals(2, main.scene.getStylesheets().size());
        assertTrue(main.scene.getStylesheets().get(0).endsWith("styles.css"));
        assertTrue(main.scene.getStylesheets().get(1).endsWith("cmbn.css"));
    }

    @Test
    void savedSetUpEnablesTheButtonsAndListsEveryWav() throws Exception {
        // Setup steps 1 to 3 begin in GTK's own choosers, which the robot can't reach: this starts
        // from the paths that they save.
        Files.createDirectories(MUSIC.resolve("sub"));
        wav(MUSIC.resolve("Shockwave - Boom.wav"));
        wav(MUSIC.resolve("sub").resolve("Band - Tune.wav"));
        // The text file must be left out, so two songs are expected even with three files in the
        // folder.
        Files.writeString(MUSIC.resolve("notes.txt"), "not a song");
        saveSetUp(game -> game.setSongSplash(MUSIC.resolve("Shockwave - Boom.wav").toString()));
        start();

        assertFalse(main.showOptions.isSelected());
        assertFalse(main.launch.isDisabled());
        assertFalse(main.randomSong.isDisabled());
        assertFalse(main.showCarousel.isDisabled());
        assertEquals(EXE, main.exeLabel.getText());
        assertEquals(MODS.toString(), main.modsLabel.getText());
        assertEquals(2, main.songList.size());
        assertTrue(main.songList.contains(MUSIC.resolve("sub").resolve("Band - Tune.wav").toString()));
        // The splash song "Shockwave - Boom.wav" is shown with its artist and title split at " - "
        // onto two lines.
        assertEquals("Shockwave\nBoom", main.lastLabel.getText());
    }

    @Test
    void stepOnePicksTheExecutableWhenTheSavedOnesFolderIsGone() throws Exception {
        saveSetUp(game -> game.setExecutable(DIR.resolve("gone").resolve("game.exe").toString()));
        start();
        // The exe button sits in the options view, so that view is opened first.
        robot.clickOn(main.showOptions);

        // The two-second sleep gives the native chooser time to open before xdotool looks for its
        // window.
        robot.clickOn(main.exeLocation).sleep(2, TimeUnit.SECONDS);
        // GTK's chooser has no focus without a window manager: xdotool gives it focus and types
        // the path into its location field.
        xdotool("search", "--onlyvisible", "--class", "^java$", "windowfocus", "key", "ctrl+l", "type", EXE);
        robot.sleep(1, TimeUnit.SECONDS);
        xdotool("key", "Return");

        // Waits up to ten seconds because the label changes only after the chooser closes,
        // asynchronously to the robot.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> EXE.equals(main.exeLabel.getText()));
        WaitForAsyncUtils.waitForFxEvents();
        assertEquals(EXE, saved().getGames().get("CMBN").getExecutable());
    }

    private static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        command.add(0, "xdotool");
        // inheritIO sends xdotool's output to the test log, and waitFor makes each key sequence
        // finish before the next step.
        new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    @Test
    void switchingGameSavesItShowsItsPathsAndHidesSplashForCmfb() throws Exception {
        // Only CMFB is given an executable, so the exe label starts out null for CMBN and shows
        // EXE after the switch.
        save(games -> games.getGames().get("CMFB").setExecutable(EXE));
        start();
        assertTrue(main.splashMusic.isVisible());
        assertNull(main.exeLabel.getText());

        robot.clickOn(gameButton("CMFB"));

        assertEquals("CMFB", saved().getActiveGame());
        assertEquals("activeGameButton", gameButton("CMFB").getId());
        assertEquals("gameButton", gameButton("CMBN").getId());
        assertEquals(EXE, main.exeLabel.getText());
        assertFalse(main.launch.isDisabled());
        assertFalse(main.splashMusic.isVisible());
    }

    @Test
    void songSlotCheckboxesKeepExactlyOneTickedAndShowItsSong() throws Exception {
        Path song = wav(MUSIC.resolve("Opening - Theme.wav"));
        saveSetUp(game -> game.setSongIntro(song.toString()));
        start();

        // The second click on a box that is already ticked must leave it ticked, so exactly one
        // slot is always selected.
        robot.clickOn(main.introMusic);
        robot.clickOn(main.introMusic);
        assertTrue(main.introMusic.isSelected());
        assertFalse(main.splashMusic.isSelected());
        assertFalse(main.endMusic.isSelected());
        assertEquals("Opening\nTheme", main.lastLabel.getText());
        Game game = saved().getGames().get("CMBN");
        assertTrue(game.getSongIntroEnabled());
        assertFalse(game.getSongSplashEnabled());

        robot.clickOn(main.endMusic);
        assertFalse(main.introMusic.isSelected());
        assertTrue(saved().getGames().get("CMBN").getSongEndEnabled());
        // The end slot has no saved song, so the default message is shown instead of a name.
        assertEquals("Default Combat Mission song currently loaded.", main.lastLabel.getText());
    }

    @Test
    void randomSongIsCopiedIntoTheModsFolderUnderTheTickedSlotsName() throws Exception {
        Path song = wav(MUSIC.resolve("Only - Song.wav"));
        saveSetUp(game -> { });
        start();

        // Ticking the end slot picks the target file name, so the copy must be "music end of
        // battle.wav" and no splash file may appear.
        robot.clickOn(main.endMusic);
        robot.clickOn(main.randomSong);

        assertArrayEquals(Files.readAllBytes(song), Files.readAllBytes(MODS.resolve("music end of battle.wav")));
        assertFalse(Files.exists(MODS.resolve("music splash.wav")));
        assertEquals(song.toString(), saved().getGames().get("CMBN").getSongEnd());
        // With one song in the folder the random pick must be index 0, shown as "0. " plus artist,
        // then the title indented under it.
        assertEquals("0. Only\n   Song", main.lastLabel.getText());
    }

    @Test
    void carouselOpensOnTheSavedSongsPageAndWrapsBothWays() throws Exception {
        wav(MUSIC.resolve("Shockwave - Boom.wav"));
        // With Boom this makes 25 songs, so the third carousel page holds indices 20 to 24 and its
        // sixth button is a placeholder.
        for (int i = 1; i < 25; i++) {
            wav(MUSIC.resolve("Artist - Song " + i + ".wav"));
        }
        // Index 12 lies on the second page of ten, so the carousel must open with a first button
        // numbered 10.
        String savedSong = songsInListOrder().get(12).toString();
        saveSetUp(game -> game.setSongSplash(savedSong));
        start();
        Set<String> shown = new HashSet<>();

        robot.clickOn(main.showCarousel);
        assertTrue(firstSongButton().startsWith("10. "));
        main.songButtons.forEach(b -> shown.add(b.getText()));
        robot.clickOn(main.forwardCarousel);
        assertTrue(firstSongButton().startsWith("20. "));
        assertEquals("-----", main.songButtons.get(5).getText());
        main.songButtons.forEach(b -> shown.add(b.getText()));
        robot.clickOn(main.forwardCarousel);
        // Forward from the last page wraps to the page that starts at 0, and back from there wraps
        // to the page at 20.
        assertTrue(firstSongButton().startsWith("0. "));
        main.songButtons.forEach(b -> shown.add(b.getText()));
        robot.clickOn(main.backCarousel);
        assertTrue(firstSongButton().startsWith("20. "));

        // Boom's number is unknown, so every text seen on the three pages is gathered and one must
        // match the numbered two-line form.
        assertTrue(shown.stream().anyMatch(text -> text.matches("\\d+\\. Shockwave\n +Boom")), shown.toString());
    }

    @Test
    void carouselPickCopiesTheSongAndAPlaceholderChangesNothing() throws Exception {
        wav(MUSIC.resolve("First - Song.wav"));
        wav(MUSIC.resolve("Second - Song.wav"));
        saveSetUp(game -> { });
        start();
        robot.clickOn(main.showCarousel);
        // The carousel's second button is expected to show songList entry 1, whatever order the
        // two songs were listed in.
        String picked = main.songList.get(1);

        robot.clickOn(main.songButtons.get(1));
        assertArrayEquals(Files.readAllBytes(Paths.get(picked)), Files.readAllBytes(MODS.resolve("music splash.wav")));
        assertEquals(picked, saved().getGames().get("CMBN").getSongSplash());
        assertEquals(picked.endsWith("First - Song.wav") ? "First\nSong" : "Second\nSong", main.lastLabel.getText());

        // Button 5 is a placeholder because only two songs exist; picking it shows a message and
        // leaves the saved splash song as it was.
        robot.clickOn(main.songButtons.get(5));
        assertEquals("Song not available, please select a valid song.", main.lastLabel.getText());
        assertEquals(picked, saved().getGames().get("CMBN").getSongSplash());
    }

    @Test
    void launchGameRunsTheSavedExecutable() throws Exception {
        saveSetUp(game -> { });
        start();

        robot.clickOn(main.launch);

        Path log = DIR.resolve("game-launched.log");
        // The stub executable is expected to write this log in the working directory; polling
        // allows for the launch happening asynchronously.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> Files.exists(log));
        assertTrue(Files.readString(log).startsWith("game started"));
    }

    @Test
    void droppedMp3Mp4AndWavBecomeWavsAndAnotherExtensionIsRefused() throws Exception {
        for (int i = 0; i < 9; i++) {
            wav(MUSIC.resolve("Artist - Song " + i + ".wav"));
        }
        saveSetUp(game -> { });
        start();
        // Copied under an upper-case .MP3 extension, so the drop must accept an extension whatever
        // its case.
        Path mp3 = Files.copy(Paths.get(getClass().getResource("Artist One - First Tune.mp3").toURI()),
                DIR.resolve("Artist One - First Tune.MP3"));
        Path mp4 = Paths.get(getClass().getResource("Band Two - Second Tune.mp4").toURI());
        Path wave = wav(DIR.resolve("Plain - Wave.wav"));

        drag(Arrays.asList(mp3.toFile(), mp4.toFile(), wave.toFile()));

        for (String name : new String[]{"Artist One - First Tune.wav", "Band Two - Second Tune.wav"}) {
            Path wav = MUSIC.resolve(name);
            AudioFileFormat file = AudioSystem.getAudioFileFormat(wav.toFile());
            AudioFormat format = file.getFormat();
            // 44100 frames is one second, a lower bound meant to show that the whole clip was
            // converted and not only its start.
            assertTrue(file.getFrameLength() >= 44100, "the whole 1.5 s song is converted");
            assertEquals(44100, format.getSampleRate());
            assertEquals(16, format.getSampleSizeInBits());
            assertEquals(2, format.getChannels());
            assertTrue(main.songList.contains(wav.toString()));
        }
        assertTrue(main.songList.contains(MUSIC.resolve("Plain - Wave.wav").toString()));
        // Nine seeded songs plus three dropped ones make twelve, so the tenth button shows index
        // 9.
        assertTrue(main.songButtons.get(9).getText().startsWith("9. "));

        Path text = Files.writeString(DIR.resolve("notes.txt"), "not a song");
        // A drop that includes a .txt file is refused as a whole, and the label keeps its drop
        // prompt.
        drag(Arrays.asList(mp3.toFile(), text.toFile()));
        assertEquals("Drop to convert songs....", main.lastLabel.getText());
    }

    /** Drags the files from a window of their own onto the jukebox. */
    private void drag(List<File> files) throws Exception {
        Label source = new Label("files");
        source.setOnDragDetected(event -> {
            Dragboard dragboard = source.startDragAndDrop(TransferMode.COPY);
            ClipboardContent content = new ClipboardContent();
            content.putFiles(files);
            dragboard.setContent(content);
            event.consume();
        });
        // The stage is built on the FX thread through asyncFx, and get() waits for it to show
        // before the drag starts.
        Stage sourceStage = WaitForAsyncUtils.asyncFx(() -> {
            Stage stage = new Stage();
            stage.setScene(new javafx.scene.Scene(source, 80, 40));
            // Placed at x 700 so the source window sits apart from the jukebox and the robot can
            // drag between the two.
            stage.setX(700);
            stage.setY(0);
            stage.show();
            return stage;
        }).get();
        robot.drag(source).dropTo(main.root);
        WaitForAsyncUtils.waitForFxEvents();
        // The source stage is closed after the drop so it does not stay open into later tests.
        WaitForAsyncUtils.asyncFx(sourceStage::close).get();
    }
}
