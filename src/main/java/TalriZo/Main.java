/*
 * A JavaFX window that keeps per-game music settings in a JSON file and installs songs for a
 * game's three music slots (intro, splash, end). parseConfig reads TalriZo.json into games and
 * picks currentGame from the active game; start then builds the game buttons from gameList, ten
 * song buttons for a paged carousel over songList, and the handlers. A chosen .wav is copied into
 * the mods folder under a fixed name for its slot. Dropped mp3, mp4 or wav files are re-encoded to
 * WAV with JAVE. Each handler shares games, currentGame, songList and carouselSong. writeConfig
 * always re-parses after saving, which rebinds games, currentGame and the labels to what was read
 * back.
 */
package TalriZo;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncoderException;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.IgnoreErrorEncoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

public class Main extends Application {

    /**
     * Relative path, so the file lives in the working directory. parseConfig and writeConfig use
     * it, and so does writeToConfig.
     */
    private static final String JSON_CONFIG_FILE = "TalriZo.json";
    /**
     * The whole configuration as last read by parseConfig. Each parse replaces it with a new
     * object.
     */
    private Games games;
    /**
     * The entry of games for the active game, looked up by parseConfig. writeToConfig puts it back
     * into the map under the active game's key before saving.
     */
    private Game currentGame;
    /**
     * Bundled stylesheet URL. loadStyles clears the scene's sheets and adds this one first, so it
     * is always present.
     */
    private String styles = this.getClass().getResource("styles.css").toExternalForm();
    
    /**
     * Index of the first song on the carousel page shown. getFirstCarouselSong keeps it a multiple
     * of ten, and the NEXT and PREVIOUS handlers step from it.
     */
    int carouselSong = 0;
 
    /**
     * The shared encoder used by encodeSong for every dropped file.
     */
    Encoder encoder = new IgnoreErrorEncoder();

    /**
     * loadComponents clears and refills this pane's children, so the pane is the only holder of
     * the on-screen layout.
     */
    Pane root = new Pane();
    Scene scene = new Scene(root, 640, 480);

    /**
     * Full paths of the .wav files found under the music folder, in Files.walk order. A song's
     * index here is the number shown on its carousel button, and setSong parses that number back
     * to find the path.
     */
    List<String> songList = new ArrayList<>();
    Label musicLabel = new Label();
    Label exeLabel = new Label();
    Label modsLabel = new Label();
    Label lastLabel = new Label();
    /**
     * This label is never added to the pane. It only keeps the full path of the slot's song, while
     * lastLabel shows the shortened name.
     */
    Label lastLabelFull = new Label();
    /**
     * Keys of the games map in map order. Index x here matches gameButtons index x.
     */
    List<String> gameList = new ArrayList<>();
    
    Button modsLocation = new Button();
    Button exeLocation = new Button();
    Button launch = new Button();
    Button randomSong = new Button();
    Button musicLocation = new Button();

    CheckBox showOptions = new CheckBox();
    CheckBox showCarousel = new CheckBox();
    CheckBox introMusic = new CheckBox();
    CheckBox splashMusic = new CheckBox();
    CheckBox endMusic = new CheckBox();

    Button forwardCarousel = new Button();
    Button backCarousel = new Button();
    /**
     * Always ten buttons, filled by loadSelectedSongs with one page of songList.
     */
    List<Button> songButtons = new ArrayList<>();
    Group songGroup = new Group();
    List<Button> gameButtons = new ArrayList<>();
    Group gameGroup = new Group();

    /**
     * Builds every control and registers its handler, then lays out the scene and shows the stage.
     * parseConfig runs before the game buttons are built because their count and labels come from
     * gameList. checkConfigs, showConfigsBox, setUpLaunchButton and loadStyles all read
     * currentGame, so they come after it.
     */
    @Override
    public void start(Stage primaryStage) throws Exception {

            // The carousel arrows start hidden. The Show Carousel handler flips their visibility
            // together with songGroup.
            forwardCarousel.setText("NEXT >>");
            forwardCarousel.setLayoutX(455);
            forwardCarousel.setLayoutY(335);
            forwardCarousel.setVisible(false);
            forwardCarousel.setId("jukeboxButton");

            backCarousel.setText("<< PREVIOUS");
            backCarousel.setLayoutX(110);
            backCarousel.setLayoutY(335);
            backCarousel.setVisible(false);
            backCarousel.setId("jukeboxButton");

            root.setId("pane");
            scene.getStylesheets().addAll(styles);

            // The three slot boxes share one style id. Their handlers make them behave as a group
            // where exactly one is ticked.
            introMusic.setId("copyOption");
            splashMusic.setId("copyOption");
            endMusic.setId("copyOption");

            introMusic.setVisible(true);
            introMusic.setText("intro song    ");
            introMusic.setTooltip(new Tooltip("What you hear when selecting Battles and Game Options."));

            splashMusic.setVisible(true);
            splashMusic.setText("splash song    ");
            splashMusic.setTooltip(new Tooltip("What you hear when a Battle is loading."));

            endMusic.setVisible(true);
            endMusic.setText("end song    ");
            endMusic.setTooltip(new Tooltip("What you hear while viewing the concluded battle."));

            introMusic.setLayoutX(8);
            splashMusic.setLayoutX(270);
            endMusic.setLayoutX(544);

            introMusic.setLayoutY(380);
            splashMusic.setLayoutY(380);
            endMusic.setLayoutY(380);

            introMusic.setAlignment(Pos.TOP_CENTER);
            splashMusic.setAlignment(Pos.TOP_CENTER);
            endMusic.setAlignment(Pos.TOP_CENTER);

            primaryStage.setTitle("Combat Mission Jukebox");
            primaryStage.getIcons().add(new Image(Main.class.getResourceAsStream("CMVinyl.bmp")));
            primaryStage.setResizable(false);

            showOptions.setId("options");
            showCarousel.setId("options");

            musicLabel.setLayoutX(10);
            musicLabel.setLayoutY(185);
            musicLabel.setTextFill(Color.WHITE);

            musicLocation.setId("configButton");
            musicLocation.setFont(Font.font("Courier New", FontWeight.BOLD, 10));
            musicLocation.setTextFill(Color.WHITE);
            musicLocation.setText("STEP 3: Load music from carousel (your 'music' folder) at...");
            musicLocation.setLayoutX(10);
            musicLocation.setLayoutY(160);

            exeLabel.setLayoutX(10);
            exeLabel.setLayoutY(85);
            exeLabel.setTextFill(Color.WHITE);

            exeLocation.setId("configButton");
            exeLocation.setFont(Font.font("Courier New", FontWeight.BOLD, 10));
            exeLocation.setTextFill(Color.WHITE);
            exeLocation.setText("STEP 1: Select CM game executable (*.exe) file...");
            exeLocation.setLayoutX(10);
            exeLocation.setLayoutY(60);

            modsLabel.setLayoutX(10);
            modsLabel.setLayoutY(135);
            modsLabel.setTextFill(Color.WHITE);
            // parseConfig, called below, overwrites this text with the saved mods folder.
            modsLabel.setText("Hi Jordan!");

            lastLabel.setLayoutX(5);
            lastLabel.setLayoutY(400);
            lastLabel.setMinSize(640, 50);
            lastLabel.setMaxWidth(640);
            lastLabel.setMaxHeight(50);
            lastLabel.setFont(Font.font("Courier New", FontWeight.BOLD, 20));
            lastLabel.setAlignment(Pos.CENTER);

            modsLocation.setId("configButton");
            modsLocation.setFont(Font.font("Courier New", FontWeight.BOLD, 10));
            modsLocation.setTextFill(Color.WHITE);
            modsLocation.setText("STEP 2: Select Jukebox folder (your 'Mods' or 'z' folder) to load songs to...");

            modsLocation.setLayoutX(10);
            modsLocation.setLayoutY(110);

            showCarousel.setText("Show Carousel");
            showCarousel.setLayoutX(195);
            showCarousel.setLayoutY(460);

            showOptions.setText("Jukebox Setup");
            showOptions.setLayoutX(335);
            showOptions.setLayoutY(460);

            // Launch and random song start disabled. checkConfigs enables them once the needed
            // paths are set.
            randomSong.setId("launch");
            randomSong.setText("RANDOM SONG");
            randomSong.setLayoutX(5);
            randomSong.setLayoutY(452);
            randomSong.setFont(Font.font("Courier New", FontWeight.BOLD, 24));
            randomSong.setTextFill(Color.WHITE);
            randomSong.setDisable(true);

            launch.setId("launch");
            launch.setLayoutX(472);
            launch.setLayoutY(452);
            launch.setFont(Font.font("Courier New", FontWeight.BOLD, 24));
            launch.setTextFill(Color.WHITE);
            launch.setDisable(true);

            // Loads the config before anything reads currentGame or gameList. If the file cannot
            // be read, parseConfig falls back to the built-in list of seven games.
            parseConfig();

            System.out.println("checking labels for completed configs");

            //game buttons (on top row)
            int x = 0;
            // The row is 630 px wide and split evenly. With 7 games each button is 630 / 7 = 90 px
            // wide, and button 3 starts at 3 * 90 + 10 = 280. An empty gameList would make this a
            // division by zero.
            final int maxGames = gameList.size();
            int buttonSpacing = 630 / maxGames;
            System.out.println("gameList size :" + gameList.size());
            while (x < maxGames) {
                int xLayout = (x * buttonSpacing) + 10;
                int yLayout = 10;
                gameButtons.add(x, new Button(gameList.get(x).toUpperCase()));
                gameButtons.get(x).setId("gameButton");

                // The active game is compared ignoring case and gets a distinct style id so it
                // stands out.
                if (gameList.get(x).equalsIgnoreCase(games.getActiveGame())) {
                    gameButtons.get(x).setId("activeGameButton");
                }

                gameButtons.get(x).setLayoutX(xLayout);
                gameButtons.get(x).setLayoutY(yLayout);
                gameButtons.get(x).setMinWidth(buttonSpacing);
                gameButtons.get(x).setMaxWidth(buttonSpacing);
                gameButtons.get(x).setMinHeight(25);
                gameButtons.get(x).setMaxHeight(25);

                gameButtons.get(x).setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        try {
                            // Switching games runs several steps in order. setGame stores the new
                            // active game, saves and re-parses, so currentGame becomes the new
                            // game's entry before the launch icon, the config checks, the styles
                            // and the song list are rebuilt from it.
                            final Button clicked = (Button) event.getSource();
                            lastLabel.setText("Loading " + clicked.getText() + "...");
                            setGame(clicked);
                            resetGameButtons();
                            lastLabel.setText("");
                            writeConfig();
                            parseConfig();
                            setUpLaunchButton();
                            showConfigsBox();
                            checkConfigs();
                            loadStyles();
                            loadSongs();
                            loadJukebox();
                            // The carousel is only rebuilt when it is ticked. Then it jumps to the
                            // page holding the new game's splash song, or to page 0 if that song
                            // is not in the list.
                            if (showCarousel.isSelected()) {
                                loadComponents(primaryStage);
                                int songIndex;
                                if (songGroup.isVisible()) {
                                    songIndex = songList.indexOf(currentGame.getSongSplash()) == -1 ? 0 : getFirstCarouselSong(songList.indexOf(currentGame.getSongSplash()));
                                    System.out.println("songIndex = " + songIndex);
                                    loadSelectedSongs(songIndex);
                                } else {
                                    carouselSong = getFirstCarouselSong(songList.indexOf(currentGame.getSongSplash()));
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure during the switch is only printed, and the window keeps
                            // whatever state the steps reached.
                            System.out.println("Error on game change");
                            System.out.print(ex.toString() + " : " + ex.getMessage() + " : " + ex.getStackTrace());
                        }
                    }
                });

                gameGroup.getChildren().add(gameButtons.get(x));
                x++;
            }

            gameGroup.setVisible(true);

            int y = 0;
            int maxToShow = 10;
            System.out.println("songList size :" + songList.size());
            while (y < maxToShow) {
                // Buttons fill two columns, even indexes at x = 20 and odd at x = 350, with 50 px
                // rows starting at 70. Button 5 lands at x = 350, y = 2 * 50 + 70 = 170.
                int xLayout = y % 2 == 0 ? 20 : 350;
                int yLayout = ((y / 2) * 50) + 70;
                songButtons.add(y, new Button("-----"));
                songButtons.get(y).setId("jukeboxButton");
                songButtons.get(y).setLayoutX(xLayout);
                songButtons.get(y).setLayoutY(yLayout);
                songButtons.get(y).setMinWidth(280);
                songButtons.get(y).setMaxWidth(280);
                songButtons.get(y).setMinHeight(42);
                songButtons.get(y).setMaxHeight(42);

                // setSong reads the number prefix of the clicked text. On a "-----" button
                // parseInt throws, the empty catch swallows it, and nothing changes or is saved.
                songButtons.get(y).setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        try {
                            final Button clicked = (Button) event.getSource();
                            setSong(clicked);
                            writeToConfig();
                        } catch (Exception ex) {
                        }
                    }
                });

                songGroup.getChildren().add(songButtons.get(y));
                y++;
            }
            songGroup.setVisible(false);

            // Makes intro the only ticked slot, stores that choice in currentGame, saves it and
            // shows the intro song in the status label.
            introMusic.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("introMusic started");
                    splashMusic.setSelected(false);
                    endMusic.setSelected(false);
                    // Clicking a ticked box unticks it before this handler runs. Re-ticking it
                    // keeps one slot always selected.
                    if (!introMusic.isSelected()) {
                        introMusic.setSelected(true);
                    }
                    currentGame.setSongIntroEnabled(true);
                    currentGame.setSongSplashEnabled(false);
                    currentGame.setSongEndEnabled(false);
                    writeToConfig();
                    loadSong(currentGame.getSongIntro());
                    System.out.println("introMusic completed");
                }
            });

            splashMusic.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("splashMusic started");
                    introMusic.setSelected(false);
                    endMusic.setSelected(false);
                    if (!splashMusic.isSelected()) {
                        splashMusic.setSelected(true);
                    }
                    currentGame.setSongIntroEnabled(false);
                    currentGame.setSongSplashEnabled(true);
                    currentGame.setSongEndEnabled(false);
                    writeToConfig();
                    loadSong(currentGame.getSongSplash());
                    System.out.println("splashMusic completed");
                }
            });

            endMusic.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("endMusic started");
                    splashMusic.setSelected(false);
                    introMusic.setSelected(false);
                    if (!endMusic.isSelected()) {
                        endMusic.setSelected(true);
                    }
                    currentGame.setSongIntroEnabled(false);
                    currentGame.setSongSplashEnabled(false);
                    currentGame.setSongEndEnabled(true);
                    writeToConfig();
                    loadSong(currentGame.getSongEnd());
                    System.out.println("endMusic completed");
                }
            });

            // selectMusicFolder saves and re-parses when a folder is picked. The list is then
            // rescanned, currentGame is saved again and the buttons are re-enabled to match.
            musicLocation.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("musicLocation started");
                    selectMusicFolder(primaryStage);
                    loadSongs();
                    writeToConfig();
                    checkConfigs();
                    System.out.println("musicLocation completed");
                }
            });
            // After a new executable is picked, its icon is put on the launch button and the
            // styles are reloaded before the settings are saved.
            exeLocation.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("exeLocation started");
                    selectExecutableFile(primaryStage);
                    setUpLaunchButton();
                    loadStyles();
                    writeToConfig();
                    checkConfigs();
                    System.out.println("exeLocation completed");
                }
            });
            modsLocation.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    System.out.println("modsLocation action started");
                    selectModsFolder(primaryStage);
                    writeToConfig();
                    checkConfigs();
                    System.out.println("modsLocation action completed");
                }
            });
            // getRandomSong picks the song and copies it to the mods folder, and writeToConfig
            // keeps the chosen path in the config.
            randomSong.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    getRandomSong();
                    writeToConfig();
                }
            });
            launch.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        System.out.println("launching game");
                        // Runs the path shown in exeLabel as a single command with no arguments.
                        // parseConfig keeps that label equal to the saved executable path.
                        Runtime.getRuntime().exec(new String[]{exeLabel.getText()});//open exe
                        System.out.println("game launched");
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("error launching game");
                    }
                }
            });
            // loadComponents adds the setup buttons only while this box is ticked, so it must run
            // after the click has changed the box's state. The carousel is then hidden and
            // unticked.
            showOptions.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    loadComponents(primaryStage);

                    showCarousel.setSelected(false);
                    songGroup.setVisible(false);
                    gameGroup.setVisible(true);
                    forwardCarousel.setVisible(false);
                    backCarousel.setVisible(false);
                }
            });
            // Toggles the carousel. The song group and both arrows flip visibility, while the game
            // row always stays visible.
            showCarousel.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    showOptions.setSelected(false);
                    loadComponents(primaryStage);

                    songGroup.setVisible(!songGroup.isVisible());
                    gameGroup.setVisible(true);

                    forwardCarousel.setVisible(!forwardCarousel.isVisible());
                    backCarousel.setVisible(!backCarousel.isVisible());

                    // On opening, the page holding the splash song is shown. On closing,
                    // carouselSong remembers that page. If the song is missing, indexOf gives -1,
                    // and -1 / 10 * 10 is 0, so page 0.
                    if (songGroup.isVisible()) {
                        int songIndex = songList.indexOf(currentGame.getSongSplash()) == -1 ? 0 : getFirstCarouselSong(songList.indexOf(currentGame.getSongSplash()));
                        System.out.println("songIndex = " + songIndex);
                        loadSelectedSongs(songIndex);
                    } else {
                        carouselSong = getFirstCarouselSong(songList.indexOf(currentGame.getSongSplash()));
                    }
                }
            });
            forwardCarousel.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Paging only happens with more than ten songs; otherwise the page stays at 0.
                    // With 25 songs and carouselSong 10, the next start is 20. From 20 it is 30,
                    // which is at least 25, so it wraps to 5 and getFirstCarouselSong rounds it
                    // down to 0.
                    int currentSong = 0;
                    if (songList.size() > 10) {
                        currentSong = carouselSong + 10;
                        System.out.println("carousel song before " + carouselSong);
                        if (currentSong >= songList.size()) {
                            currentSong = currentSong - songList.size();
                        }
                    }
                    carouselSong = getFirstCarouselSong(currentSong);
                    System.out.println("carousel song after " + carouselSong);
                    loadSelectedSongs(carouselSong);
                }
            });
            backCarousel.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // With 25 songs and carouselSong 10, the previous page starts at 0. From 0 it
                    // goes to -10, which wraps to index 24, and rounding down gives page 20.
                    int currentSong = 0;
                    if (songList.size() > 10) {
                        currentSong = carouselSong - 10;
                        System.out.println("carousel song before " + carouselSong);
                        if (currentSong < 0) {
                            // wrap around to the page holding the last song
                            currentSong = songList.size() - 1;
                        }
                    }
                    carouselSong = getFirstCarouselSong(currentSong);
                    System.out.println("carousel song after " + carouselSong);
                    loadSelectedSongs(carouselSong);
                }
            });

            // Initial pass: set the enabled states, scan the music folder, force the setup view if
            // any path is missing, then set the launch icon and the game's stylesheet.
            checkConfigs();
            loadJukebox();
            showConfigsBox();
            setUpLaunchButton();
            loadStyles();

            //drag and drop
            try {
                // Only these extensions, matched in lower case by getExtension, are accepted for
                // dropping.
                final List<String> validExtensions = Arrays.asList("mp3", "mp4", "wav");
                scene.setOnDragOver((event) -> {
                    if (event.getGestureSource() != scene && event.getDragboard().hasFiles()) {
                        lastLabel.setText("Drop to convert songs....");
                        // A drag is refused if any one of its files has another extension,
                        // including a file with none, since that yields "" and "" is not in the
                        // list.
                        boolean hasInvalidFile = !validExtensions.containsAll(event.getDragboard().getFiles().stream()
                                .map(file -> getExtension(file.getName()))
                                .collect(Collectors.toList()));

                        if (hasInvalidFile) {
                            event.consume();
                            return;
                        }

                        event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    }
                    event.consume();
                });
                // Each dropped file is encoded one after another on the UI thread. The list is
                // then rescanned, and -1 makes loadSelectedSongs show the page starting at song 0.
                root.setOnDragDropped((event) -> {
                    boolean success = false;
                    if (event.getGestureSource() != scene && event.getDragboard().hasFiles()) {
                        event.getDragboard().getFiles().forEach((file) -> encodeSong(file));
                        success = true;
                    }
                    /* let the source know whether the files were successfully 
                     * transferred and used */
                    event.setDropCompleted(success);
                    event.consume();

                    // encodeSong catches its own errors, so this message appears even when a file
                    // failed to convert.
                    lastLabel.setText("Songs converted!");
                    loadSongs();
                    loadSelectedSongs(-1);
                });

            } catch (Exception e) {
                // This catch only covers registering the two handlers. Exceptions raised later
                // inside them are not caught here.
                e.printStackTrace();
                lastLabel.setText("Error converting file: " + e.getMessage());
            }

            loadComponents(primaryStage);
            // The first carousel page is the one holding the splash song, or page 0 when that song
            // is not in songList.
            carouselSong = songList.indexOf(currentGame.getSongSplash()) == -1 ? 0 : getFirstCarouselSong(songList.indexOf(currentGame.getSongSplash()));
            System.out.println("carouselSong = " + carouselSong);
            System.out.println("showing primaryStage end");
            primaryStage.show();
    }

    /**
     * Copies the song into the music folder, then moves that copy to "songin" plus the new
     * extension in the working directory. It encodes that to "songout" and moves the result back
     * into the music folder under the .wav name. For "Track.mp3" the files are songin.wav and
     * songout.wav, and the result is Track.wav. A copy failure is only printed, and the later
     * steps then fail on the missing file.
     */
    private void encodeSong(File song) {
        // copy before conversion
        String copiedSongFullPath = this.currentGame.getMusicFolder() + File.separator + song.getName();
        File copiedSong = new File(copiedSongFullPath);
        try {
            // REPLACE_EXISTING overwrites a song of the same name already in the music folder.
            Files.copy(song.toPath(), copiedSong.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ex) {
            System.out.println("Error copying file before conversion: " + ex.getMessage() + " : " + ex.getStackTrace());
        }

        // Only .mp3 and .mp4 are swapped, in any case, so a .wav keeps its name and its output
        // overwrites the copy's spot.
        String newSongFileName = copiedSong.getName().replaceAll("(?i)\\.mp3", ".wav").replaceAll("(?i)\\.mp4", ".wav");
        String fullSongFileName = this.currentGame.getMusicFolder() + File.separator + newSongFileName;
        System.out.println("new full file name " + fullSongFileName);
        // The extension comes from the renamed file. For an mp3 or mp4 source it is therefore
        // ".wav", and the temp names are songin.wav and songout.wav.
        String inputFileName = "songin" + newSongFileName.substring(newSongFileName.lastIndexOf('.'));
        File inputFile = new File(inputFileName);
        try {
            Files.move(copiedSong.toPath(), inputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            System.out.println("Error moving file before conversion: " + ex.getMessage());
        }
        String outputFileName = "songout" + newSongFileName.substring(newSongFileName.lastIndexOf('.'));
        File outputFile = new File(outputFileName);

        // the settings for PCM_16 bit Little Endian, 44.1 kHz stereo
        AudioAttributes audio = new AudioAttributes();
        // The attributes request 16-bit signed little-endian PCM, 44100 samples per second, two
        // channels, in a WAV container.
        audio.setCodec("pcm_s16le");
        audio.setSamplingRate(44100);
        audio.setChannels(2);

        EncodingAttributes attrs = new EncodingAttributes();
        attrs.setFormat("wav");
        attrs.setAudioAttributes(audio);
        try {
            // Both paths are relative, so the encoder reads and writes in the working directory,
            // not in the music folder.
            encoder.encode(inputFile, outputFile, attrs);
            File renamedOutputFile = new File(fullSongFileName);
            // The temp files are removed only after a successful encode. On an encoder error the
            // "songin" file is left in the working directory. The copy goes before the result is
            // moved, as a .wav's result takes the copy's name.
            copiedSong.delete();
            Files.move(outputFile.toPath(), renamedOutputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            inputFile.delete();
        } catch (IllegalArgumentException | EncoderException | IOException ex) {
            System.out.println("Error encoding: " + ex.getMessage() + " : " + ex.getStackTrace());
        }
    }

    /**
     * Returns the lower-cased text after the last dot. A dot in first or last position yields "".
     * For example, "Song.MP3" gives "mp3", while ".wav" and "song." both give "".
     */
    private String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i > 0 && i < fileName.length() - 1) {
            return fileName.substring(i + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Restyles the game buttons by position. It relies on gameButtons, built once in start, having
     * an entry for every index of the current gameList.
     */
    private void resetGameButtons() {
        for (int x = 0; x < gameList.size(); x++) {
            System.out.println("gameList.size " + gameList.size());
            gameButtons.get(x).setId("gameButton");
            System.out.println("gameButton " + x);
            if (gameList.get(x).equalsIgnoreCase(games.getActiveGame())) {
                gameButtons.get(x).setId("activeGameButton");
            }
            System.out.println("gameButton " + x);
        }
    }

    /**
     * Fills the ten song buttons with songs startPosition to startPosition + 9 and records the
     * start in carouselSong. A negative start becomes 0. A start past the end has the list size
     * subtracted, so with 25 songs a start of 30 becomes 5. A start exactly equal to the size is
     * kept and shows only "-----".
     */
    private void loadSelectedSongs(int startPosition) {
        System.out.println("songList size: " + songList.size());
        System.out.println("startPosition: " + startPosition);
        if (startPosition >= 0 && startPosition < songList.size()) {
            System.out.println("current song #" + songList.get(startPosition));
        }
        int firstSong = startPosition < 0 ? 0 : startPosition;
        if (firstSong > songList.size()) {
            firstSong = startPosition - songList.size();
        }
        System.out.println("firstSong = " + firstSong);
        // The page shown is the one that NEXT >> and << PREVIOUS step from.
        carouselSong = firstSong;
        // The loop always fills the ten buttons, from firstSong to firstSong + 9.
        int lastSong = firstSong + 10;
        System.out.println("lastSong = " + lastSong);
        int songCount = 0;
        while (firstSong < lastSong) {
            String spacing = "    ";
            // Slots past the end of songList show the "-----" text. setSong cannot parse that
            // text, so those buttons do nothing.
            if (firstSong >= songList.size()) {
                songButtons.get(songCount).setText("-----");
            } else {
                File currentFile = new File(songList.get(firstSong));
                // Numbers under ten take one character less, so the second line gets three spaces
                // instead of four to line up under "n. ".
                if (firstSong < 10) {
                    spacing = "   ";
                }
                // The song's index is put in front, ".wav" is dropped in any case, and each " - "
                // becomes a line break. Index 3 for "Artist - Title.wav" gives "3. Artist" and "
                // Title" on two lines.
                String onlySongName = firstSong + ". " + currentFile.getName().replaceAll("(?i)\\.wav", "").replaceAll(" - ", "\n" + spacing);
                System.out.println("onlySongName " + onlySongName);
                songButtons.get(songCount).setText(onlySongName);
                songButtons.get(songCount).setTooltip(new Tooltip(onlySongName));
            }
            firstSong++;
            songCount++;
        }
    }

    /**
     * getExecutableIcon returns null on any failure, and then the button shows only its text.
     */
    private void setUpLaunchButton() {
        ImageView logo = getExecutableIcon();
        launch.setGraphic(logo);
        launch.setText("LAUNCH GAME");
    }

    /**
     * Adds an optional per-game stylesheet after the bundled one. It is the active game's name in
     * lower case plus ".css", looked up in the working directory, for example "cmbn.css". If that
     * file does not exist, only the bundled sheet stays.
     */
    private void loadStyles() {
        scene.getStylesheets().clear();
        scene.getStylesheets().add(styles);
        
        File f = new File(this.games.getActiveGame().toLowerCase() + ".css");
        System.out.println("loading styles from " + this.games.getActiveGame().toLowerCase() + ".css");
        if (f.isFile()) {
            String fileURI = f.toURI().toString();
            scene.getStylesheets().add(fileURI);
        }else{
            System.out.println("could not load styles from " + this.games.getActiveGame().toLowerCase() + ".css, loading defaultStyles.css");
        }
    }

    /**
     * Asks Swing for the system icon of the executable and converts it to a JavaFX image. A null
     * executable path makes new File throw, and a failed cast from the returned icon or image does
     * too. Any such exception yields null.
     */
    private ImageView getExecutableIcon() {
        try {
            System.out.println("exeLabel = " + currentGame.getExecutable());
            File currentFile = new File(currentGame.getExecutable());

            ImageIcon icon = (ImageIcon) FileSystemView.getFileSystemView().getSystemIcon(currentFile);
            java.awt.Image image = icon.getImage();
            BufferedImage buffered = (BufferedImage) image;
            Image cmIcon = SwingFXUtils.toFXImage(buffered, null);
            System.out.println("icon = " + exeLabel.getText());
            return new ImageView(cmIcon);
        } catch (Exception ex) {
            System.out.println("cannot get icon: " + ex.toString());
            System.out.println("not using image");
            return null;
        }
    }

    /**
     * Rescans the music folder like loadSongs does, but labels the song of whichever slot is
     * enabled (intro, then splash, then end) and resets the carousel to page 0. Nothing happens
     * when no music folder is set.
     */
    private void loadJukebox() {
        songList.clear();
        if (currentGame.getMusicFolder() != null) {
            try {
                Stream<Path> paths = Files.walk(Paths.get(currentGame.getMusicFolder()));
                paths
                        .filter(path -> Files.isRegularFile(path))
                        .filter(file -> file.toString().toLowerCase().endsWith(".wav"))
                        .forEach(filePath -> {
                            songList.add(filePath.toString());
                        }
                        );
                if (currentGame.getSongIntroEnabled()) {
                    if (currentGame.getSongIntro() != null) {
                        lastLabel.setText(getPrettySongName(new File(currentGame.getSongIntro()), -1));
                    }
                } else if (currentGame.getSongSplashEnabled()) {
                    if (currentGame.getSongSplash() != null) {
                        lastLabel.setText(getPrettySongName(new File(currentGame.getSongSplash()), -1));
                    }
                } else if (currentGame.getSongEndEnabled()) {
                    if (currentGame.getSongEnd() != null) {
                        lastLabel.setText(getPrettySongName(new File(currentGame.getSongEnd()), -1));
                    }
                }
                // The label is only empty if nothing has been written to it yet. In that case the
                // song count is shown instead.
                if (lastLabel.getText() == null || lastLabel.getText().isEmpty()) {
                    lastLabel.setText("Songs loaded into Jukebox: " + songList.size());
                }
                carouselSong = 0;
            } catch (IOException e) {
                System.out.println("error loading Jukebox");
            }
        }
    }

    /**
     * Rebuilds the scene each time from the current state of the checkboxes. The setup rows are
     * included only while Jukebox Setup is ticked. Children added later are drawn on top of
     * earlier ones.
     */
    private void loadComponents(Stage primaryStage) {
        root.getChildren().clear();

        if (showOptions.isSelected()) {
            root.getChildren().add(exeLabel);
            root.getChildren().add(exeLocation);
            root.getChildren().add(musicLabel);
            root.getChildren().add(musicLocation);
            root.getChildren().add(modsLabel);
            root.getChildren().add(modsLocation);
        }

        root.getChildren().add(gameGroup);
        root.getChildren().add(randomSong);
        root.getChildren().add(launch);
        root.getChildren().add(lastLabel);
        root.getChildren().add(showOptions);
        root.getChildren().add(songGroup);
        root.getChildren().add(showCarousel);
        root.getChildren().add(forwardCarousel);
        root.getChildren().add(backCarousel);
        root.getChildren().add(introMusic);
        root.getChildren().add(splashMusic);
        root.getChildren().add(endMusic);

        primaryStage.setScene(scene);
    }

    /**
     * Saves the in-memory edits to currentGame without re-reading the file. Unlike writeConfig, it
     * first puts currentGame back into the map under the active game, and it leaves games and
     * currentGame as they are after the write.
     */
    private void writeToConfig() {
        try {
            this.games.getGames().put(this.games.getActiveGame(), this.currentGame);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(new File(JSON_CONFIG_FILE), this.games);
        } catch (IOException ex) {
            System.out.println(ex.toString() + " : " + ex.getMessage());
        }
    }

    /**
     * The chooser opens in the folder shown in musicLabel when that is an existing directory, and
     * otherwise at the user's home. Cancelling returns null and changes nothing. A chosen folder
     * is saved through writeConfig, whose re-parse also refreshes musicLabel.
     */
    private void selectMusicFolder(Stage primaryStage) {
        DirectoryChooser folderChooser = new DirectoryChooser();
        String userDirectoryString = "";
        if (musicLabel.getText() != null) {
            File currentFile = new File(musicLabel.getText());
            if (currentFile.isDirectory()) {
                userDirectoryString = currentFile.getPath();
                System.out.println(userDirectoryString);
            } else {
                userDirectoryString = System.getProperty("user.home");
            }
        } else {
            userDirectoryString = System.getProperty("user.home");
        }
        File userDirectory = new File(userDirectoryString);

        folderChooser.setInitialDirectory(userDirectory);

        File folder = folderChooser.showDialog(primaryStage);
        if (folder != null) {
            currentGame.setMusicFolder(folder.getPath());
            writeConfig();
        }
    }

    /**
     * Rebuilds songList from every regular file ending in ".wav", in any case, anywhere under the
     * music folder. A null folder makes Paths.get throw a NullPointerException. This catch handles
     * it, and the list stays empty.
     */
    private void loadSongs() {
        songList.clear();
        try {
            Stream<Path> paths = Files.walk(Paths.get(currentGame.getMusicFolder()));
            paths
                    .filter(path -> Files.isRegularFile(path))
                    .filter(file -> file.toString().toLowerCase().endsWith(".wav"))
                    .forEach(filePath -> {
                        songList.add(filePath.toString());
                        System.out.println(filePath.toString());
                    }
                    );
            // With no splash song saved, the label shows the song count. Otherwise it shows the
            // splash song's name without a number.
            if (currentGame.getSongSplash() == null) {
                lastLabel.setText("Songs loaded into Jukebox: " + songList.size());
            } else {
                lastLabel.setText(getPrettySongName(new File(currentGame.getSongSplash()), -1));
            }
        } catch (Exception e) {
            System.out.println("error loading songs: " + e.getMessage() + " : " + e.toString());
        }
    }

    /**
     * If any of the three paths is unset, the setup view is forced on and the carousel is blocked.
     * It never unticks the box when the paths are complete.
     */
    private void showConfigsBox() {
        if (currentGame.getExecutable() == null
                || currentGame.getMusicFolder() == null
                || currentGame.getModFolder() == null) {
            showOptions.setSelected(true);
            showCarousel.setDisable(true);
        }
    }

    /**
     * Launching needs only the executable. Random songs and the carousel need both the music
     * folder and the mods folder.
     */
    private void checkConfigs() {
        //disable all but options
        launch.setDisable(true);
        randomSong.setDisable(true);
        showCarousel.setDisable(true);
        if (currentGame.getExecutable() != null) {
            launch.setDisable(false);
        }
        if (currentGame.getMusicFolder() != null && currentGame.getModFolder() != null) {
            randomSong.setDisable(false);
            showCarousel.setDisable(false);
        }
    }

    /**
     * The chooser opens in the folder of the current executable if it exists, and otherwise at home.
     * Only .exe files are offered.
     * Cancelling keeps the old path but still saves and re-reads the config.
     */
    private void selectExecutableFile(Stage primaryStage) {
        System.out.println("exeLocation started");
        FileChooser fileChooser = new FileChooser();

        String userDirectoryString;
        if (exeLabel.getText() != null) {
            File currentFile = new File(exeLabel.getText()).getParentFile();
            // A path with no folder part has a null parent, so "" or "game.exe" also falls back to
            // the user's home.
            userDirectoryString = currentFile != null && currentFile.isDirectory() ? currentFile.getPath() : System.getProperty("user.home");
            System.out.println(userDirectoryString);
        } else {
            userDirectoryString = System.getProperty("user.home");
        }
        File userDirectory = new File(userDirectoryString);

        fileChooser.setInitialDirectory(userDirectory);
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("EXE files (*.exe)", "*.exe");
        fileChooser.getExtensionFilters().add(extFilter);

        File file = fileChooser.showOpenDialog(primaryStage);
        if (file != null) {
            currentGame.setExecutable(file.getPath());
            exeLabel.setText(currentGame.getExecutable());
        }

        try {
            loadStyles();

            writeConfig();
            System.out.println("parsed config file for game " + games.getActiveGame());
        } catch (Exception ex) {
            System.out.println("could not parse config file for game " + games.getActiveGame());
        }
    }

    /**
     * Same pattern as selectMusicFolder, for the mods folder. modsLabel also sets the destination
     * folder of copySongToModsFolder, so the label is updated here as well as by the re-parse.
     */
    private void selectModsFolder(Stage primaryStage) {
        DirectoryChooser folderChooser = new DirectoryChooser();
        String userDirectoryString = "";
        if (modsLabel.getText() != null) {
            File currentFile = new File(modsLabel.getText());
            System.out.println("Current file: " + currentFile);
            if (currentFile.isDirectory()) {
                userDirectoryString = currentFile.getPath();
                System.out.println("Current dir: " + userDirectoryString);
            } else {
                userDirectoryString = System.getProperty("user.home");
            }
        } else {
            userDirectoryString = System.getProperty("user.home");
        }
        File userDirectory = new File(userDirectoryString);

        folderChooser.setInitialDirectory(userDirectory);
        File folder = folderChooser.showDialog(primaryStage);
        if (folder != null) {
            currentGame.setModFolder(folder.getPath());
            modsLabel.setText(currentGame.getModFolder());
            writeConfig();
        }
    }

    /**
     * An empty list returns early, since nextInt(0) would throw. The picked song goes to the intro
     * slot if that box is ticked, else to the end slot if that is ticked, else to splash. The
     * carousel page is set to the one holding it: song 37 gives page 30.
     */
    private void getRandomSong() {
        lastLabel.setText("Loading...");
        if (songList.isEmpty()) {
            lastLabel.setText("Song not available, please select a valid song.");
            return;
        }
        Random rand = new Random();
        //get random song from music folder
        int n = rand.nextInt(songList.size());
        System.out.println("Getting song #" + n);
        String song = songList.get(n);
        if (introMusic.isSelected()) {
            currentGame.setSongIntro(song);
            lastLabelFull.setText(currentGame.getSongIntro());
        } else if (endMusic.isSelected()) {
            currentGame.setSongEnd(song);
            lastLabelFull.setText(currentGame.getSongEnd());
        } else {
            currentGame.setSongSplash(song);
            lastLabelFull.setText(currentGame.getSongSplash());
        }
        carouselSong = getFirstCarouselSong(n);
        File currentFile = new File(song);
        String onlySongName = getPrettySongName(currentFile, n);
        System.out.println(onlySongName);
        lastLabel.setText(onlySongName);
        lastLabel.setTooltip(new Tooltip(onlySongName));
        System.out.println(song);
        //copy file to mods folder
        copySongToModsFolder(song);
    }

    /**
     * The error text is set first so it stays if any later step throws. The number comes from the
     * text before the first dot: "12. Artist" gives 12, which indexes songList.
     */
    private void setSong(Button clicked) throws Exception {
        lastLabel.setText("Song not available, please select a valid song.");
        String[] songNumberParts = clicked.getText().split("\\.");
        int n = Integer.parseInt(songNumberParts[0]);
        System.out.println("Getting song #" + n);
        String song = songList.get(n);
        System.out.println("Song = " + song);
        if (introMusic.isSelected()) {
            currentGame.setSongIntro(song);
            loadSong(currentGame.getSongIntro());
        } else if (endMusic.isSelected()) {
            currentGame.setSongEnd(song);
            loadSong(currentGame.getSongEnd());
        } else {
            currentGame.setSongSplash(song);
            loadSong(currentGame.getSongSplash());
        }
        // The carousel moves to the page holding the chosen song, for example song 12 gives page
        // 10.
        carouselSong = getFirstCarouselSong(n);
        try {
            File currentFile = new File(song);
            String onlySongName = getPrettySongName(currentFile, n);
            System.out.println(onlySongName);
            lastLabel.setText(onlySongName);
            lastLabel.setTooltip(new Tooltip(onlySongName));
            System.out.println(song);
            //copy file to mods folder
            copySongToModsFolder(song);
            // Saves and re-parses, so currentGame is replaced by the entry read back from the
            // file.
            writeConfig();
        } catch (Exception ex) {
            System.out.println(ex.toString() + " : " + ex.getMessage());
        }
    }

    /**
     * Formats a file name for display: ".wav" is removed in any case and " - " becomes a new line,
     * indented to sit under the song name. A negative number drops both the prefix and the indent.
     * 100 and up indent five spaces, under 10 three spaces, and others four. (7, "A - B.wav")
     * gives "7. A" then "   B".
     */
    private String getPrettySongName(File fullSong, Integer songNumber) {
        String spacing = "    ";
        String songNumberString = songNumber + ". ";
        if (songNumber < 0) {
            songNumberString = "";
            spacing = "";
        } else if (songNumber >= 100) {
            spacing = "     ";
        } else if (songNumber < 10) {
            spacing = "   ";
        }

        return songNumberString + fullSong.getName().replaceAll("(?i)\\.wav", "").replaceAll(" - ", "\n" + spacing);
    }

    /**
     * The button text is the game's key in upper case, as set in start. writeConfig saves that as
     * the active game and re-parses, so currentGame becomes its entry.
     */
    private void setGame(Button clicked) throws Exception {
        String gameNameString = clicked.getText();
        System.out.println("new active game " + gameNameString);
        this.games.setActiveGame(gameNameString);
        writeConfig();
    }

    /**
     * Copies the song once for each ticked slot, under that slot's fixed file name, into the
     * folder shown in modsLabel. An existing file of that name is overwritten. A failed copy is
     * printed and the rest of that call is skipped.
     */
    private void copySongToModsFolder(String song) {
        try {
            File src = new File(song);
            if (splashMusic.isSelected()) {
                String modFileName = "music splash.wav";
                String newMod = modsLabel.getText() + File.separator + modFileName;
                System.out.println(newMod);
                File dest = new File(newMod);
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (introMusic.isSelected()) {
                String modFileName = "music intro.wav";
                String newMod = modsLabel.getText() + File.separator + modFileName;
                System.out.println(newMod);
                File dest = new File(newMod);
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (endMusic.isSelected()) {
                String modFileName = "music end of battle.wav";
                String newMod = modsLabel.getText() + File.separator + modFileName;
                System.out.println(newMod);
                File dest = new File(newMod);
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("error loading song");
        }
    }

    /**
     * Saves games as it stands and then always re-parses, even if the write failed. After a failed
     * write the in-memory state goes back to what the file holds.
     */
    private void writeConfig() {
        //config save
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            System.out.println("writing config file");
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(new File(JSON_CONFIG_FILE), games);
            System.out.println("wrote config file");
        } catch (IOException ex) {
            System.out.println(ex.getMessage() + " : " + ex.toString());
        }
        //config reload
        parseConfig();
    }

    /**
     * Rebinds games, gameList, currentGame and all path and slot controls from the config file.
     */
    private void parseConfig() {
        //configs load
        List<String> allGames = Arrays.asList("CMBN", "CMFI", "CMFB", "CMRT", "CMBS", "CMSF", "CMA");

        // The defaults hold the seven game keys with "CMBN" active. They are used only when
        // reading the file throws.
        Games gamesConfig = new Games(allGames);
        gamesConfig.setActiveGame("CMBN");//default when no config file can be read

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            System.out.println("reading config file");
            // A readable file replaces the defaults entirely, so its keys alone make up gameList.
            gamesConfig = objectMapper.readValue(new File(JSON_CONFIG_FILE), Games.class);
            System.out.println("read config file");
        } catch (IOException e) {

            System.out.println(e.getMessage() + " : " + e.toString());
        }
        games = gamesConfig;
        this.gameList.clear();
        gamesConfig.getGames().forEach((k, v) -> gameList.add(k));
        // currentGame is looked up by exact key, so the saved active game must match one of the
        // map's keys character for character.
        currentGame = gamesConfig.getGames().get(gamesConfig.activeGame);
        exeLabel.setText(currentGame.getExecutable());
        modsLabel.setText(currentGame.getModFolder());
        musicLabel.setText(currentGame.getMusicFolder());
        introMusic.setSelected(currentGame.getSongIntroEnabled());
        splashMusic.setSelected(currentGame.getSongSplashEnabled());
        endMusic.setSelected(currentGame.getSongEndEnabled());
        lastLabelFull.setText(currentGame.getSongSplash());

        // The splash slot is hidden for the game whose name is "cmfb" in lower case, and shown for
        // every other game.
        if (gamesConfig.getActiveGame().toLowerCase().contentEquals("cmfb")) {
            splashMusic.setVisible(false);
        } else {
            splashMusic.setVisible(true);
        }

        // The label shows the ticked slot's song, checked in the order splash, intro, end. When
        // none is ticked, the end song is used.
        if (splashMusic.isSelected()) {
            writeSongToLabel(currentGame.getSongSplash());
        } else if (introMusic.isSelected()) {
            writeSongToLabel(currentGame.getSongIntro());
        } else {
            writeSongToLabel(currentGame.getSongEnd());
        }

    }

    /**
     * A null song leaves the label and tooltip as they were.
     */
    private void writeSongToLabel(String currentSong) {
        if (currentSong != null) {
            String onlySongName = getPrettySongName(new File(currentSong), -1);
            lastLabel.setText(onlySongName);
            lastLabel.setTooltip(new Tooltip(onlySongName));
        }
    }

    /**
     * A null song shows the fixed default message and leaves lastLabelFull unchanged.
     */
    private void loadSong(String song) {
        String currentSong = "Default Combat Mission song currently loaded.";
        if (song != null) {
            lastLabelFull.setText(song);
            File currentFile = new File(song);
            currentSong = getPrettySongName(currentFile, -1);
        }
        System.out.println(currentSong);
        lastLabel.setText(currentSong);
        lastLabel.setTooltip(new Tooltip(currentSong));
    }

    // first song index of the carousel page of ten holding the given song
    private int getFirstCarouselSong(int activeSong) {
        // Integer division drops the last digit: 37 gives 30 and 9 gives 0. For -1 it gives 0,
        // because Java division truncates toward zero.
        return activeSong / 10 * 10;
    }

    /**
     * Application.launch creates a Main instance on the JavaFX thread and calls start with the
     * primary stage.
     */
    public static void main(String[] args) {
        launch(args);
    }
}
