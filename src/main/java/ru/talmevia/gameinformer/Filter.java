/*
 * Shows a screen of checkboxes for game platforms and genres, restores their ticked state from
 * preferences private to this activity, and hands the choice back to the activity that started it.
 * onCreate inflates the layout, binds each checkbox, and ticks the ones whose stored value is "Y";
 * a box with any other stored value, or none, is cleared. Leaving the screen, whether by the OK
 * button or the back key, goes through onBackPressed. That method writes every box as "Y" or "N"
 * under the same preference keys and also puts those values on a result intent under the same
 * names. When the starting intent carries "first" equal to "Y", onCreate runs that exit path at
 * once, so the caller gets the stored selection without waiting for input. The static genres
 * helper splits a space-joined genre string into its labels.
 */
package ru.talmevia.gameinformer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Each of the 65 checkboxes is tied to one preference key and one result extra of the same name.
 * The first six use the prefix "platform" and the remaining 59 use "genre"; the key strings are
 * repeated by hand in three places, the restore in onCreate, the save and the result, so adding a
 * box means touching all three.
 */
public class Filter extends Activity {
    /**
     * The OK button; its click only routes to onBackPressed, so it saves and returns exactly as
     * the back key does.
     */
    Button buttonOK;
    /**
     * These stay null until onCreate binds them; onBackPressed reads every one of them, so it
     * relies on onCreate having run to the end of its binding step first.
     */
    CheckBox checkBoxPC, checkBoxPlayStation,checkBoxXbox,checkBoxWii,checkBoxAndroid,checkBoxiOS,
            checkBoxAdv, checkBoxArcade, checkBoxLogic, checkBoxRPG, checkBoxSim, checkBoxStr, checkBoxAction,
            checkBoxMMO, checkBoxMOBA, checkBoxRTS, checkBoxTD, checkBoxAvia, checkBoxAuto, checkBoxAzart,
            checkBoxBascetball, checkBoxTopDown, checkBoxVirtual, checkBoxSurvival, checkBoxGlobalStr,
            checkBoxRace, checkBoxAnotherSim, checkBoxZombi, checkBoxIndi, checkBoxCard, checkBoxOpenWorld,
            checkBoxSandbox, checkBoxPlatformer, checkBoxDungeon, checkBoxPostApocaliptic, checkBoxTurnBased,
            checkBoxRetro, checkBoxSlasher, checkBoxFantasy, checkBoxHockey, checkBoxShooter, checkBoxEconomic,
            checkBoxHumor,checkBoxQuest,checkBoxCyberPank,checkBoxCoop,checkBoxSpace,checkBoxManage,checkBoxMoto,
            checkBoxMusic, checkBoxMultiplayer, checkBoxBoard, checkBoxFantastic, checkBox1D, checkBox3D, checkBoxSport,
            checkBoxStealth, checkBoxSteamPank, checkBoxBuild, checkBoxTactic, checkBoxDance, checkBoxHorror, checkBoxFreeWare,
            checkBoxFight, checkBoxFootball;
    /**
     * Filled by getPreferences, which Android keeps in a file named after this activity class, so
     * the stored filter is seen only by this activity and by code that opens the same file by
     * name.
     */
    SharedPreferences sharedPreferences;

    /**
     * The labels of a genre string that the callers build from this screen's result, each label
     * followed by a space ("Адвенчура От первого лица "). A label may hold spaces itself, and
     * only its first word starts with a capital letter, so the string is split before capitals.
     */
    public static String[] genres(String filterGenre) {
        // trim drops the trailing space, then the split happens only at a space followed by an
        // uppercase letter (any script, Cyrillic included), leaving spaces inside a label alone.
        // Example: "Action Open world " trims to "Action Open world" and splits before "O" into
        // ["Action", "Open world"]. An empty or all-space input gives a one-element array holding
        // "", and a null input throws NullPointerException from trim.
        return filterGenre.trim().split(" (?=\\p{Lu})");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the window exists before a feature is requested on it.
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // findViewById below looks only in this inflated layout; an id missing from it returns
        // null, and each cast assumes the id names a CheckBox or Button.
        setContentView(R.layout.filter);

        // Each lookup pairs a field with the id of the same spelling, so renaming an id in the
        // layout must be matched here.
        checkBoxPC = (CheckBox) findViewById(R.id.checkBoxPC);
        checkBoxPlayStation = (CheckBox) findViewById(R.id.checkBoxPlayStation);
        checkBoxXbox = (CheckBox) findViewById(R.id.checkBoxXbox);
        checkBoxWii = (CheckBox) findViewById(R.id.checkBoxWii);
        checkBoxAndroid = (CheckBox) findViewById(R.id.checkBoxAndroid);
        checkBoxiOS = (CheckBox) findViewById(R.id.checkBoxiOS);
        checkBoxAdv = (CheckBox) findViewById(R.id.checkBoxAdv);
        checkBoxArcade = (CheckBox) findViewById(R.id.checkBoxArcade);
        checkBoxLogic = (CheckBox) findViewById(R.id.checkBoxLogic);
        checkBoxRPG = (CheckBox) findViewById(R.id.checkBoxRPG);
        checkBoxSim = (CheckBox) findViewById(R.id.checkBoxSim);
        checkBoxStr = (CheckBox) findViewById(R.id.checkBoxStr);
        checkBoxAction = (CheckBox) findViewById(R.id.checkBoxAction);
        checkBoxMMO = (CheckBox) findViewById(R.id.checkBoxMMO);
        // This field is spelled MOBA, its layout id is checkBoxMoba, and its stored key below is
        // "genreMOBA". All three spellings must be kept as they are for the id and the key to keep
        // matching.
        checkBoxMOBA = (CheckBox) findViewById(R.id.checkBoxMoba);
        checkBoxRTS = (CheckBox) findViewById(R.id.checkBoxRTS);
        checkBoxTD = (CheckBox) findViewById(R.id.checkBoxTD);
        checkBoxAvia = (CheckBox) findViewById(R.id.checkBoxAvia);
        checkBoxAuto = (CheckBox) findViewById(R.id.checkBoxAuto);
        checkBoxAzart = (CheckBox) findViewById(R.id.checkBoxAzart);
        checkBoxBascetball = (CheckBox) findViewById(R.id.checkBoxBascetball);
        checkBoxTopDown = (CheckBox) findViewById(R.id.checkBoxTopDown);
        checkBoxVirtual = (CheckBox) findViewById(R.id.checkBoxVirtual);
        checkBoxSurvival = (CheckBox) findViewById(R.id.checkBoxSurvival);
        checkBoxGlobalStr = (CheckBox) findViewById(R.id.checkBoxGlobalStr);
        checkBoxRace = (CheckBox) findViewById(R.id.checkBoxRace);
        checkBoxAnotherSim = (CheckBox) findViewById(R.id.checkBoxAnotherSim);
        checkBoxZombi = (CheckBox) findViewById(R.id.checkBoxZombi);
        checkBoxIndi = (CheckBox) findViewById(R.id.checkBoxIndi);
        checkBoxCard = (CheckBox) findViewById(R.id.checkBoxCard);
        checkBoxOpenWorld = (CheckBox) findViewById(R.id.checkBoxOpenWorld);
        checkBoxSandbox = (CheckBox) findViewById(R.id.checkBoxSandbox);
        checkBoxPlatformer = (CheckBox) findViewById(R.id.checkBoxPlatformer);
        checkBoxDungeon = (CheckBox) findViewById(R.id.checkBoxDungeon);
        checkBoxPostApocaliptic = (CheckBox) findViewById(R.id.checkBoxPostApocaliptic);
        checkBoxTurnBased = (CheckBox) findViewById(R.id.checkBoxTurnBased);
        checkBoxRetro = (CheckBox) findViewById(R.id.checkBoxRetro);
        checkBoxSlasher = (CheckBox) findViewById(R.id.checkBoxSlasher);
        checkBoxFantasy = (CheckBox) findViewById(R.id.checkBoxFantasy);
        checkBoxHockey = (CheckBox) findViewById(R.id.checkBoxHockey);
        checkBoxShooter = (CheckBox) findViewById(R.id.checkBoxShooter);
        checkBoxEconomic = (CheckBox) findViewById(R.id.checkBoxEconomic);
        checkBoxHumor = (CheckBox) findViewById(R.id.checkBoxHumor);
        checkBoxQuest = (CheckBox) findViewById(R.id.checkBoxQuest);
        checkBoxCyberPank = (CheckBox) findViewById(R.id.checkBoxCyberPank);
        checkBoxCoop = (CheckBox) findViewById(R.id.checkBoxCoop);
        checkBoxSpace = (CheckBox) findViewById(R.id.checkBoxSpace);
        checkBoxManage = (CheckBox) findViewById(R.id.checkBoxManage);
        checkBoxMoto = (CheckBox) findViewById(R.id.checkBoxMoto);
        checkBoxMusic = (CheckBox) findViewById(R.id.checkBoxMusic);
        checkBoxMultiplayer = (CheckBox) findViewById(R.id.checkBoxMultiplayer);
        checkBoxBoard = (CheckBox) findViewById(R.id.checkBoxBoard);
        checkBoxFantastic = (CheckBox) findViewById(R.id.checkBoxFantastic);
        checkBox1D = (CheckBox) findViewById(R.id.checkBox1D);
        checkBox3D = (CheckBox) findViewById(R.id.checkBox3D);
        checkBoxSport = (CheckBox) findViewById(R.id.checkBoxSport);
        checkBoxStealth = (CheckBox) findViewById(R.id.checkBoxStealth);
        checkBoxSteamPank = (CheckBox) findViewById(R.id.checkBoxSteamPank);
        checkBoxBuild = (CheckBox) findViewById(R.id.checkBoxBuild);
        checkBoxTactic = (CheckBox) findViewById(R.id.checkBoxTactic);
        checkBoxDance = (CheckBox) findViewById(R.id.checkBoxDance);
        checkBoxHorror = (CheckBox) findViewById(R.id.checkBoxHorror);
        checkBoxFreeWare = (CheckBox) findViewById(R.id.checkBoxFreeWare);
        checkBoxFight = (CheckBox) findViewById(R.id.checkBoxFight);
        checkBoxFootball = (CheckBox) findViewById(R.id.checkBoxFootball);

        // The OK button is bound after the checkboxes, but it can only fire after onCreate
        // returns, so every box is bound by the time its click runs.
        buttonOK = (Button) findViewById(R.id.buttonFilterOK);

        // The listener calls onBackPressed instead of finish, so the save and setResult steps are
        // not skipped when the user taps OK.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Fetched only after all views are bound, because the restore blocks below write straight
        // into the checkboxes.
        sharedPreferences = getPreferences(MODE_PRIVATE);

        // Each restore block compares the stored string with "Y". A key never written returns the
        // default "", so on the first run every box starts unchecked, and any other stored value,
        // "N" included, also clears it. The else branch forces the cleared state even if the
        // layout itself declares a box checked.
        if(sharedPreferences.getString("platformPC","").equals("Y"))
            checkBoxPC.setChecked(true);
        else checkBoxPC.setChecked(false);

        if(sharedPreferences.getString("platformPlayStation","").equals("Y"))
            checkBoxPlayStation.setChecked(true);
        else checkBoxPlayStation.setChecked(false);

        if(sharedPreferences.getString("platformXbox","").equals("Y"))
            checkBoxXbox.setChecked(true);
        else checkBoxXbox.setChecked(false);

        if(sharedPreferences.getString("platformWii","").equals("Y"))
            checkBoxWii.setChecked(true);
        else checkBoxWii.setChecked(false);

        if(sharedPreferences.getString("platformAndroid","").equals("Y"))
            checkBoxAndroid.setChecked(true);
        else checkBoxAndroid.setChecked(false);

        if(sharedPreferences.getString("platformiOS","").equals("Y"))
            checkBoxiOS.setChecked(true);
        else checkBoxiOS.setChecked(false);

        // The genre blocks follow the same rule with keys prefixed "genre". Their order is free
        // because each block touches only its own box and key; Sim, for instance, is restored
        // before RPG here but saved after it.
        if(sharedPreferences.getString("genreAdv","").equals("Y"))
            checkBoxAdv.setChecked(true);
        else checkBoxAdv.setChecked(false);

        if(sharedPreferences.getString("genreArcade","").equals("Y"))
            checkBoxArcade.setChecked(true);
        else checkBoxArcade.setChecked(false);

        if(sharedPreferences.getString("genreLogic","").equals("Y"))
            checkBoxLogic.setChecked(true);
        else checkBoxLogic.setChecked(false);

        if(sharedPreferences.getString("genreSim","").equals("Y"))
            checkBoxSim.setChecked(true);
        else checkBoxSim.setChecked(false);

        if(sharedPreferences.getString("genreRPG","").equals("Y"))
            checkBoxRPG.setChecked(true);
        else checkBoxRPG.setChecked(false);

        if(sharedPreferences.getString("genreStr","").equals("Y"))
            checkBoxStr.setChecked(true);
        else checkBoxStr.setChecked(false);

        if(sharedPreferences.getString("genreAction","").equals("Y"))
            checkBoxAction.setChecked(true);
        else checkBoxAction.setChecked(false);

        if(sharedPreferences.getString("genreMMO","").equals("Y"))
            checkBoxMMO.setChecked(true);
        else checkBoxMMO.setChecked(false);

        if(sharedPreferences.getString("genreMOBA","").equals("Y"))
            checkBoxMOBA.setChecked(true);
        else checkBoxMOBA.setChecked(false);

        if(sharedPreferences.getString("genreRTS","").equals("Y"))
            checkBoxRTS.setChecked(true);
        else checkBoxRTS.setChecked(false);

        if(sharedPreferences.getString("genreTD","").equals("Y"))
            checkBoxTD.setChecked(true);
        else checkBoxTD.setChecked(false);

        if(sharedPreferences.getString("genreAvia","").equals("Y"))
            checkBoxAvia.setChecked(true);
        else checkBoxAvia.setChecked(false);

        if(sharedPreferences.getString("genreAuto","").equals("Y"))
            checkBoxAuto.setChecked(true);
        else checkBoxAuto.setChecked(false);

        if(sharedPreferences.getString("genreAzart","").equals("Y"))
            checkBoxAzart.setChecked(true);
        else checkBoxAzart.setChecked(false);

        if(sharedPreferences.getString("genreBascetball","").equals("Y"))
            checkBoxBascetball.setChecked(true);
        else checkBoxBascetball.setChecked(false);

        if(sharedPreferences.getString("genreTopDown","").equals("Y"))
            checkBoxTopDown.setChecked(true);
        else checkBoxTopDown.setChecked(false);

        if(sharedPreferences.getString("genreVirtual","").equals("Y"))
            checkBoxVirtual.setChecked(true);
        else checkBoxVirtual.setChecked(false);

        if(sharedPreferences.getString("genreSurvival","").equals("Y"))
            checkBoxSurvival.setChecked(true);
        else checkBoxSurvival.setChecked(false);

        if(sharedPreferences.getString("genreGlobalStr","").equals("Y"))
            checkBoxGlobalStr.setChecked(true);
        else checkBoxGlobalStr.setChecked(false);

        if(sharedPreferences.getString("genreRace","").equals("Y"))
            checkBoxRace.setChecked(true);
        else checkBoxRace.setChecked(false);

        if(sharedPreferences.getString("genreAnotherSim","").equals("Y"))
            checkBoxAnotherSim.setChecked(true);
        else checkBoxAnotherSim.setChecked(false);

        if(sharedPreferences.getString("genreZombi","").equals("Y"))
            checkBoxZombi.setChecked(true);
        else checkBoxZombi.setChecked(false);

        if(sharedPreferences.getString("genreIndi","").equals("Y"))
            checkBoxIndi.setChecked(true);
        else checkBoxIndi.setChecked(false);

        if(sharedPreferences.getString("genreCard","").equals("Y"))
            checkBoxCard.setChecked(true);
        else checkBoxCard.setChecked(false);

        if(sharedPreferences.getString("genreOpenWorld","").equals("Y"))
            checkBoxOpenWorld.setChecked(true);
        else checkBoxOpenWorld.setChecked(false);

        if(sharedPreferences.getString("genreSandbox","").equals("Y"))
            checkBoxSandbox.setChecked(true);
        else checkBoxSandbox.setChecked(false);

        if(sharedPreferences.getString("genrePlatformer","").equals("Y"))
            checkBoxPlatformer.setChecked(true);
        else checkBoxPlatformer.setChecked(false);

        if(sharedPreferences.getString("genreDungeon","").equals("Y"))
            checkBoxDungeon.setChecked(true);
        else checkBoxDungeon.setChecked(false);

        // Misspelled keys such as "genrePostApocaliptic", "genreCyberPank" and "genreBascetball"
        // are matched as exact strings. Changing one in a single place would make that box restore
        // as unchecked for every saved filter.
        if(sharedPreferences.getString("genrePostApocaliptic","").equals("Y"))
            checkBoxPostApocaliptic.setChecked(true);
        else checkBoxPostApocaliptic.setChecked(false);

        if(sharedPreferences.getString("genreTurnBased","").equals("Y"))
            checkBoxTurnBased.setChecked(true);
        else checkBoxTurnBased.setChecked(false);

        if(sharedPreferences.getString("genreRetro","").equals("Y"))
            checkBoxRetro.setChecked(true);
        else checkBoxRetro.setChecked(false);

        if(sharedPreferences.getString("genreSlasher","").equals("Y"))
            checkBoxSlasher.setChecked(true);
        else checkBoxSlasher.setChecked(false);

        if(sharedPreferences.getString("genreFantasy","").equals("Y"))
            checkBoxFantasy.setChecked(true);
        else checkBoxFantasy.setChecked(false);

        if(sharedPreferences.getString("genreHockey","").equals("Y"))
            checkBoxHockey.setChecked(true);
        else checkBoxHockey.setChecked(false);

        if(sharedPreferences.getString("genreShooter","").equals("Y"))
            checkBoxShooter.setChecked(true);
        else checkBoxShooter.setChecked(false);

        if(sharedPreferences.getString("genreEconomic","").equals("Y"))
            checkBoxEconomic.setChecked(true);
        else checkBoxEconomic.setChecked(false);

        if(sharedPreferences.getString("genreHumor","").equals("Y"))
            checkBoxHumor.setChecked(true);
        else checkBoxHumor.setChecked(false);

        if(sharedPreferences.getString("genreQuest","").equals("Y"))
            checkBoxQuest.setChecked(true);
        else checkBoxQuest.setChecked(false);

        if(sharedPreferences.getString("genreCyberPank","").equals("Y"))
            checkBoxCyberPank.setChecked(true);
        else checkBoxCyberPank.setChecked(false);

        if(sharedPreferences.getString("genreCoop","").equals("Y"))
            checkBoxCoop.setChecked(true);
        else checkBoxCoop.setChecked(false);

        if(sharedPreferences.getString("genreSpace","").equals("Y"))
            checkBoxSpace.setChecked(true);
        else checkBoxSpace.setChecked(false);

        if(sharedPreferences.getString("genreManage","").equals("Y"))
            checkBoxManage.setChecked(true);
        else checkBoxManage.setChecked(false);

        if(sharedPreferences.getString("genreMoto","").equals("Y"))
            checkBoxMoto.setChecked(true);
        else checkBoxMoto.setChecked(false);

        if(sharedPreferences.getString("genreMusic","").equals("Y"))
            checkBoxMusic.setChecked(true);
        else checkBoxMusic.setChecked(false);

        if(sharedPreferences.getString("genreMultiplayer","").equals("Y"))
            checkBoxMultiplayer.setChecked(true);
        else checkBoxMultiplayer.setChecked(false);

        if(sharedPreferences.getString("genreBoard","").equals("Y"))
            checkBoxBoard.setChecked(true);
        else checkBoxBoard.setChecked(false);

        if(sharedPreferences.getString("genreFantastic","").equals("Y"))
            checkBoxFantastic.setChecked(true);
        else checkBoxFantastic.setChecked(false);

        // "genre1D" and "genre3D" are ordinary keys like the rest; the digits carry no special
        // handling anywhere here.
        if(sharedPreferences.getString("genre1D","").equals("Y"))
            checkBox1D.setChecked(true);
        else checkBox1D.setChecked(false);

        if(sharedPreferences.getString("genre3D","").equals("Y"))
            checkBox3D.setChecked(true);
        else checkBox3D.setChecked(false);

        if(sharedPreferences.getString("genreSport","").equals("Y"))
            checkBoxSport.setChecked(true);
        else checkBoxSport.setChecked(false);

        if(sharedPreferences.getString("genreStealth","").equals("Y"))
            checkBoxStealth.setChecked(true);
        else checkBoxStealth.setChecked(false);

        if(sharedPreferences.getString("genreSteamPank","").equals("Y"))
            checkBoxSteamPank.setChecked(true);
        else checkBoxSteamPank.setChecked(false);

        if(sharedPreferences.getString("genreBuild","").equals("Y"))
            checkBoxBuild.setChecked(true);
        else checkBoxBuild.setChecked(false);

        if(sharedPreferences.getString("genreTactic","").equals("Y"))
            checkBoxTactic.setChecked(true);
        else checkBoxTactic.setChecked(false);

        if(sharedPreferences.getString("genreDance","").equals("Y"))
            checkBoxDance.setChecked(true);
        else checkBoxDance.setChecked(false);

        if(sharedPreferences.getString("genreHorror","").equals("Y"))
            checkBoxHorror.setChecked(true);
        else checkBoxHorror.setChecked(false);

        if(sharedPreferences.getString("genreFreeWare","").equals("Y"))
            checkBoxFreeWare.setChecked(true);
        else checkBoxFreeWare.setChecked(false);

        if(sharedPreferences.getString("genreFight","").equals("Y"))
            checkBoxFight.setChecked(true);
        else checkBoxFight.setChecked(false);

        // This last block completes the restore before the "first" check below. An immediate exit
        // therefore saves and returns the restored states, not whatever the layout declared.
        if(sharedPreferences.getString("genreFootball","").equals("Y"))
            checkBoxFootball.setChecked(true);
        else checkBoxFootball.setChecked(false);

        // When the caller passes "first" as "Y", the whole exit path runs inside onCreate. It
        // writes back the values just loaded, unchanged, and returns them as the result, so the
        // caller learns the saved filter without any input from the user.
        if(getIntent().getStringExtra("first").equals("Y"))
            onBackPressed();
    }

    /**
     * This is the screen's single exit path, reached from the back key, from the OK button and
     * from the first-run check in onCreate. It persists the boxes, fills the result, then
     * finishes, in that order.
     */
    @Override
    public void onBackPressed() {
        // Opens the same activity-private file that onCreate read, so the values written here are
        // the ones restored the next time this activity is created.
        sharedPreferences = getPreferences(MODE_PRIVATE);

        // All 65 writes go into one editor and become visible together when apply runs.
        SharedPreferences.Editor ed = sharedPreferences.edit();

        // Every box is written as "Y" or "N" and never removed, so after the first save each key
        // exists. Only "Y" ticks a box on restore; for example, a stored "N" for "platformPC"
        // leaves the PC box clear next time.
        ed.putString("platformPC",checkBoxPC.isChecked()?"Y":"N");
        ed.putString("platformPlayStation",checkBoxPlayStation.isChecked()?"Y":"N");
        ed.putString("platformXbox",checkBoxXbox.isChecked()?"Y":"N");
        ed.putString("platformWii",checkBoxWii.isChecked()?"Y":"N");
        ed.putString("platformAndroid",checkBoxAndroid.isChecked()?"Y":"N");
        ed.putString("platformiOS",checkBoxiOS.isChecked()?"Y":"N");
        // The genre keys written here are the same strings onCreate reads, one for each genre box.
        ed.putString("genreAdv",checkBoxAdv.isChecked()?"Y":"N");
        ed.putString("genreArcade",checkBoxArcade.isChecked()?"Y":"N");
        ed.putString("genreLogic",checkBoxLogic.isChecked()?"Y":"N");
        ed.putString("genreRPG",checkBoxRPG.isChecked()?"Y":"N");
        ed.putString("genreSim",checkBoxSim.isChecked()?"Y":"N");
        ed.putString("genreStr",checkBoxStr.isChecked()?"Y":"N");
        ed.putString("genreAction",checkBoxAction.isChecked()?"Y":"N");
        ed.putString("genreMMO",checkBoxMMO.isChecked()?"Y":"N");
        ed.putString("genreMOBA",checkBoxMOBA.isChecked()?"Y":"N");
        ed.putString("genreRTS",checkBoxRTS.isChecked()?"Y":"N");
        ed.putString("genreTD",checkBoxTD.isChecked()?"Y":"N");
        ed.putString("genreAvia",checkBoxAvia.isChecked()?"Y":"N");
        ed.putString("genreAuto",checkBoxAuto.isChecked()?"Y":"N");
        ed.putString("genreAzart",checkBoxAzart.isChecked()?"Y":"N");
        ed.putString("genreBascetball",checkBoxBascetball.isChecked()?"Y":"N");
        ed.putString("genreTopDown",checkBoxTopDown.isChecked()?"Y":"N");
        ed.putString("genreVirtual",checkBoxVirtual.isChecked()?"Y":"N");
        ed.putString("genreSurvival",checkBoxSurvival.isChecked()?"Y":"N");
        ed.putString("genreGlobalStr",checkBoxGlobalStr.isChecked()?"Y":"N");
        ed.putString("genreRace",checkBoxRace.isChecked()?"Y":"N");
        ed.putString("genreAnotherSim",checkBoxAnotherSim.isChecked()?"Y":"N");
        ed.putString("genreZombi",checkBoxZombi.isChecked()?"Y":"N");
        ed.putString("genreIndi",checkBoxIndi.isChecked()?"Y":"N");
        ed.putString("genreCard",checkBoxCard.isChecked()?"Y":"N");
        ed.putString("genreOpenWorld",checkBoxOpenWorld.isChecked()?"Y":"N");
        ed.putString("genreSandbox",checkBoxSandbox.isChecked()?"Y":"N");
        ed.putString("genrePlatformer",checkBoxPlatformer.isChecked()?"Y":"N");
        ed.putString("genreDungeon",checkBoxDungeon.isChecked()?"Y":"N");
        ed.putString("genrePostApocaliptic",checkBoxPostApocaliptic.isChecked()?"Y":"N");
        ed.putString("genreTurnBased",checkBoxTurnBased.isChecked()?"Y":"N");
        ed.putString("genreRetro",checkBoxRetro.isChecked()?"Y":"N");
        ed.putString("genreSlasher",checkBoxSlasher.isChecked()?"Y":"N");
        ed.putString("genreFantasy",checkBoxFantasy.isChecked()?"Y":"N");
        ed.putString("genreHockey",checkBoxHockey.isChecked()?"Y":"N");
        ed.putString("genreShooter",checkBoxShooter.isChecked()?"Y":"N");
        ed.putString("genreEconomic",checkBoxEconomic.isChecked()?"Y":"N");
        ed.putString("genreHumor",checkBoxHumor.isChecked()?"Y":"N");
        ed.putString("genreQuest",checkBoxQuest.isChecked()?"Y":"N");
        ed.putString("genreCyberPank",checkBoxCyberPank.isChecked()?"Y":"N");
        ed.putString("genreCoop",checkBoxCoop.isChecked()?"Y":"N");
        ed.putString("genreSpace",checkBoxSpace.isChecked()?"Y":"N");
        ed.putString("genreManage",checkBoxManage.isChecked()?"Y":"N");
        ed.putString("genreMoto",checkBoxMoto.isChecked()?"Y":"N");
        ed.putString("genreMusic",checkBoxMusic.isChecked()?"Y":"N");
        ed.putString("genreMultiplayer",checkBoxMultiplayer.isChecked()?"Y":"N");
        ed.putString("genreBoard",checkBoxBoard.isChecked()?"Y":"N");
        ed.putString("genreFantastic",checkBoxFantastic.isChecked()?"Y":"N");
        ed.putString("genre1D",checkBox1D.isChecked()?"Y":"N");
        ed.putString("genre3D",checkBox3D.isChecked()?"Y":"N");
        ed.putString("genreSport",checkBoxSport.isChecked()?"Y":"N");
        ed.putString("genreStealth",checkBoxStealth.isChecked()?"Y":"N");
        ed.putString("genreSteamPank",checkBoxSteamPank.isChecked()?"Y":"N");
        ed.putString("genreBuild",checkBoxBuild.isChecked()?"Y":"N");
        ed.putString("genreTactic",checkBoxTactic.isChecked()?"Y":"N");
        ed.putString("genreDance",checkBoxDance.isChecked()?"Y":"N");
        ed.putString("genreHorror",checkBoxHorror.isChecked()?"Y":"N");
        ed.putString("genreFreeWare",checkBoxFreeWare.isChecked()?"Y":"N");
        ed.putString("genreFight",checkBoxFight.isChecked()?"Y":"N");
        ed.putString("genreFootball",checkBoxFootball.isChecked()?"Y":"N");

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a new instance of this activity sees the values even if the disk write has not finished.
        ed.apply();
        // A new, empty intent is used for the result, so no extra from the starting intent,
        // "first" included, travels back with it.
        Intent intent = new Intent();

        // These extras repeat the preference keys and values one for one, so the caller can read
        // the result with the same names. Each extra is "Y" or "N" and none is left out; for
        // example, a ticked Xbox box yields "platformXbox" = "Y".
        intent.putExtra("platformPC",checkBoxPC.isChecked()?"Y":"N");
        intent.putExtra("platformPlayStation",checkBoxPlayStation.isChecked()?"Y":"N");
        intent.putExtra("platformXbox",checkBoxXbox.isChecked()?"Y":"N");
        intent.putExtra("platformWii",checkBoxWii.isChecked()?"Y":"N");
        intent.putExtra("platformAndroid",checkBoxAndroid.isChecked()?"Y":"N");
        intent.putExtra("platformiOS",checkBoxiOS.isChecked()?"Y":"N");
        // Genre extras use the same "genre" keys as the preferences above, in the same order as
        // the save step.
        intent.putExtra("genreAdv",checkBoxAdv.isChecked()?"Y":"N");
        intent.putExtra("genreArcade",checkBoxArcade.isChecked()?"Y":"N");
        intent.putExtra("genreLogic",checkBoxLogic.isChecked()?"Y":"N");
        intent.putExtra("genreRPG",checkBoxRPG.isChecked()?"Y":"N");
        intent.putExtra("genreSim",checkBoxSim.isChecked()?"Y":"N");
        intent.putExtra("genreStr",checkBoxStr.isChecked()?"Y":"N");
        intent.putExtra("genreAction",checkBoxAction.isChecked()?"Y":"N");
        intent.putExtra("genreMMO",checkBoxMMO.isChecked()?"Y":"N");
        intent.putExtra("genreMOBA",checkBoxMOBA.isChecked()?"Y":"N");
        intent.putExtra("genreRTS",checkBoxRTS.isChecked()?"Y":"N");
        intent.putExtra("genreTD",checkBoxTD.isChecked()?"Y":"N");
        intent.putExtra("genreAvia",checkBoxAvia.isChecked()?"Y":"N");
        intent.putExtra("genreAuto",checkBoxAuto.isChecked()?"Y":"N");
        intent.putExtra("genreAzart",checkBoxAzart.isChecked()?"Y":"N");
        intent.putExtra("genreBascetball",checkBoxBascetball.isChecked()?"Y":"N");
        intent.putExtra("genreTopDown",checkBoxTopDown.isChecked()?"Y":"N");
        intent.putExtra("genreVirtual",checkBoxVirtual.isChecked()?"Y":"N");
        intent.putExtra("genreSurvival",checkBoxSurvival.isChecked()?"Y":"N");
        intent.putExtra("genreGlobalStr",checkBoxGlobalStr.isChecked()?"Y":"N");
        intent.putExtra("genreRace",checkBoxRace.isChecked()?"Y":"N");
        intent.putExtra("genreAnotherSim",checkBoxAnotherSim.isChecked()?"Y":"N");
        intent.putExtra("genreZombi",checkBoxZombi.isChecked()?"Y":"N");
        intent.putExtra("genreIndi",checkBoxIndi.isChecked()?"Y":"N");
        intent.putExtra("genreCard",checkBoxCard.isChecked()?"Y":"N");
        intent.putExtra("genreOpenWorld",checkBoxOpenWorld.isChecked()?"Y":"N");
        intent.putExtra("genreSandbox",checkBoxSandbox.isChecked()?"Y":"N");
        intent.putExtra("genrePlatformer",checkBoxPlatformer.isChecked()?"Y":"N");
        intent.putExtra("genreDungeon",checkBoxDungeon.isChecked()?"Y":"N");
        intent.putExtra("genrePostApocaliptic",checkBoxPostApocaliptic.isChecked()?"Y":"N");
        intent.putExtra("genreTurnBased",checkBoxTurnBased.isChecked()?"Y":"N");
        intent.putExtra("genreRetro",checkBoxRetro.isChecked()?"Y":"N");
        intent.putExtra("genreSlasher",checkBoxSlasher.isChecked()?"Y":"N");
        intent.putExtra("genreFantasy",checkBoxFantasy.isChecked()?"Y":"N");
        intent.putExtra("genreHockey",checkBoxHockey.isChecked()?"Y":"N");
        intent.putExtra("genreShooter",checkBoxShooter.isChecked()?"Y":"N");
        intent.putExtra("genreEconomic",checkBoxEconomic.isChecked()?"Y":"N");
        intent.putExtra("genreHumor",checkBoxHumor.isChecked()?"Y":"N");
        intent.putExtra("genreQuest",checkBoxQuest.isChecked()?"Y":"N");
        intent.putExtra("genreCyberPank",checkBoxCyberPank.isChecked()?"Y":"N");
        intent.putExtra("genreCoop",checkBoxCoop.isChecked()?"Y":"N");
        intent.putExtra("genreSpace",checkBoxSpace.isChecked()?"Y":"N");
        intent.putExtra("genreManage",checkBoxManage.isChecked()?"Y":"N");
        intent.putExtra("genreMoto",checkBoxMoto.isChecked()?"Y":"N");
        intent.putExtra("genreMusic",checkBoxMusic.isChecked()?"Y":"N");
        intent.putExtra("genreMultiplayer",checkBoxMultiplayer.isChecked()?"Y":"N");
        intent.putExtra("genreBoard",checkBoxBoard.isChecked()?"Y":"N");
        intent.putExtra("genreFantastic",checkBoxFantastic.isChecked()?"Y":"N");
        intent.putExtra("genre1D",checkBox1D.isChecked()?"Y":"N");
        intent.putExtra("genre3D",checkBox3D.isChecked()?"Y":"N");
        intent.putExtra("genreSport",checkBoxSport.isChecked()?"Y":"N");
        intent.putExtra("genreStealth",checkBoxStealth.isChecked()?"Y":"N");
        intent.putExtra("genreSteamPank",checkBoxSteamPank.isChecked()?"Y":"N");
        intent.putExtra("genreBuild",checkBoxBuild.isChecked()?"Y":"N");
        intent.putExtra("genreTactic",checkBoxTactic.isChecked()?"Y":"N");
        intent.putExtra("genreDance",checkBoxDance.isChecked()?"Y":"N");
        intent.putExtra("genreHorror",checkBoxHorror.isChecked()?"Y":"N");
        intent.putExtra("genreFreeWare",checkBoxFreeWare.isChecked()?"Y":"N");
        intent.putExtra("genreFight",checkBoxFight.isChecked()?"Y":"N");
        // This is the last of the 65 extras, matching the count of preference writes above.
        intent.putExtra("genreFootball",checkBoxFootball.isChecked()?"Y":"N");

        // The result has to be set before finish so it is the one delivered to the caller.
        // RESULT_OK is sent on every exit, the back key included, so the caller cannot tell OK and
        // back apart by result code.
        setResult(RESULT_OK,intent);

        // Closing the activity returns control to the caller along with the intent set above.
        finish();

        // The event is then passed on to the base Activity, after the result and the finish
        // request are already in place.
        super.onBackPressed();

    }
}
