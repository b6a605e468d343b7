/*
 * Maps a news source's display name to the names its data is stored under: a database name and a
 * JSON file name. Both methods compare the argument with a fixed set of names and return the empty
 * string when none match.
 */
package ru.talmevia.gameinformer.utils;

public class Utils {

    /**
     * Each if runs regardless of the others, but the twelve names all differ, so at most one
     * assigns. A null argument throws on the first equals.
     */
    public String dataBaseSelect(String from){
        String database = "";
        if (from.equals("Игромания")){
            database = "gamenews_igromania";
        }
        if (from.equals("Playground")){
            database = "gamenews_playground";
        }
        if (from.equals("Kanobu")){
            database = "gamenews_kanobu";
        }
        if (from.equals("GameBomb")){
            database = "gamenews_gamebomb";
        }
        if (from.equals("GameMag")){
            database = "gamenews_gamemag";
        }
        if (from.equals("StopGame")){
            database = "gamenews_stopgame";
        }
        if (from.equals("VG Times")){
            database = "gamenews_vg";
        }

        if (from.equals("Recens")){
            database = "gamenews_recens";
        }

        if (from.equals("Calendar")){
            database = "gamenews_calendar";
        }

        if (from.equals("Catalog")){
            database = "gamenews_catalog";
        }

        if (from.equals("VReview")){
            database = "gamenews_video_review";
        }

        if (from.equals("VPreview")){
            database = "gamenews_video_preview";
        }
        return database;
    }

    /**
     * Knows only the first seven names from dataBaseSelect. The other five keys, such as
     * "Calendar", get the empty string.
     */
    public String fileNameSelect(String from){
        String filename = "";
        if (from.equals("Игромания")){
            filename = "igromaniaNewsFile.json";
        }
        if (from.equals("Playground")){
            filename = "playgroundNewsFile.json";
        }
        if (from.equals("Kanobu")){
            filename = "kanobuNewsFile.json";
        }
        if (from.equals("GameBomb")){
            filename = "gamebombNewsFile.json";
        }
        if (from.equals("GameMag")){
            filename = "gamemagNewsFile.json";
        }
        if (from.equals("StopGame")){
            filename = "stopgameNewsFile.json";
        }
        if (from.equals("VG Times")){
            filename = "vgNewsFile.json";
        }
        return filename;
    }

}
