/*
 * Keeps a map of Game objects keyed by name, plus the name of the active game.
 */
package TalriZo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Games {
    public String activeGame;
    public Map<String, Game> games = new HashMap<>();
    public Games (){
    }
    public Games(String activeGame){
        this.activeGame = activeGame;
    }

    /**
     * A name listed twice yields a single entry. activeGame stays null.
     */
    public Games(List<String> gameNames){
        for(String g : gameNames){
            games.put(g, new Game(g));
        }
    }

    /**
     * Returns the live map, so changes made by the caller show up here.
     */
    public Map<String, Game> getGames() {
        return this.games;
    }

    public void setGames(Map<String, Game> games) {
        this.games = games;
    }

    public String getActiveGame() {
        return this.activeGame;
    }

    public void setActiveGame(String activeGame) {
        this.activeGame = activeGame;
    }
}
