package ru.talmevia.gameinformer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;

import ru.talmevia.gameinformer.catalog.FragmentCalendar;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * Main screen. Its onActivityResult handles results from the logo, login, theme and catalog filter
 * screens, and also from the billing processor.
 */
public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {

    private BillingProcessor bp;
    SharedPreferences countPref;
    Fragment currentFragment;
    SearchView searchView;
    SharedPreferences themePref;
    private Toolbar toolbar;
    private ViewPager viewPager;

    // коды запросов экранов
    int THEME_INTENT = 3;
    /**
     * The branches below are separate if statements, not else-if, so request codes must differ
     * from each other and from 10 and 100, or more than one branch will run for a single result.
     */
    int LOGIN_INTENT = 2;
    int LOGO_INTENT = 1;

    // онлайн счетчики
    int recensCount = 0;
    /**
     * Each counter string stays "" when there is nothing new to show.
     */
    String recensCountStr = "";
    int tutorialCount = 0;
    String tutorialCountStr = "";
    int newsCount = 0;
    String newsCountStr = "";

    /**
     * Filters are space-separated labels with a trailing space. For example, PC and Xbox give "PC
     * Xbox ".
     */
    String filterPlatformsString = "";
    String filterGenreString = "";

    // фрагмент с играми
    FragmentCalendar fragmentCalendar = new FragmentCalendar();
    // класс с фоновыми цветами
    Theme themeClass = new Theme();
    // актуальная тема
    String theme = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK under this code only rebuilds the navigation drawer.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            initialazeNavigationDrawer();
        }

        // logo callback
        if (requestCode == LOGO_INTENT && resultCode == RESULT_OK) {
            // получаем все счетчики
            recensCount = data.getIntExtra("recenscount", 0);
            // A stored value of 0 means no earlier count, so the whole number is shown. Otherwise
            // only the increase is shown: stored 5 and received 8 give "+ 3". If nothing
            // increased, the string keeps its old value, which starts as "".
            tutorialCount = data.getIntExtra("tutorialcount", 0);
            newsCount = data.getIntExtra("newscount", 0);
            // data must be non-null here, since the counters are read from it without a check.
            countPref = getSharedPreferences("countsettings", MODE_PRIVATE);
            // проверяем есть ли разница
            // обзоры
            // если нет ничего
            if (countPref.getInt("recens", 0) == 0) {
                recensCountStr = "+ "+recensCount;
            } // есть что-то
            else {
                int tmpRecentCount = countPref.getInt("recens", 0);

                // если есть новые, то пишем, иначе ничего не пишем
                if (recensCount > tmpRecentCount) {
                    recensCountStr = "+ "+(recensCount - tmpRecentCount);


                }
            }

            // статьи
            if (countPref.getInt("tutorial", 0) == 0) {
                tutorialCountStr = "+ "+tutorialCount;
            } else {
                int tmpTutorialCount = countPref.getInt("tutorial", 0);
                if (tutorialCount > tmpTutorialCount) {
                    tutorialCountStr = "+ "+(tutorialCount - tmpTutorialCount);
                }
            }

            // новости
            if (countPref.getInt("news", 0) == 0) {
                newsCountStr = "+ "+newsCount;

                // а также записываем
                SharedPreferences.Editor ed = countPref.edit();
                // Storing the news count makes the next launch show only news added since this
                // one. In this method, news is the only counter written back.
                ed.putInt("news", newsCount);
                ed.apply();
            } else {
                int tmpNewsCount = countPref.getInt("news", 0);
                if (newsCount > tmpNewsCount) {
                    newsCountStr = "+ "+(newsCount - tmpNewsCount);

                    // записываем
                    SharedPreferences.Editor ed = countPref.edit();
                    // The stored value only moves up here, so a smaller count from the server
                    // never lowers it.
                    ed.putInt("news", newsCount);
                    ed.apply();
                }
            }


            // запускаем основную часть приложения
            initialazeNavigationDrawer();
        }

        // при выборе ничего
        if (requestCode == LOGO_INTENT && resultCode == 0) {
            // A result code of 0 (RESULT_CANCELED) from the logo screen closes the whole activity
            // rather than showing the main part.
            finish(); // завершаем приложение
        }

        // возврат после выхода из авторизации
        if (requestCode == LOGIN_INTENT && resultCode == RESULT_OK) {
            saveLoginInfo();
        }

        // возврат после смены темы
        if (requestCode == THEME_INTENT) {

            // получаем преференсы
            themePref = getSharedPreferences("themesetting", MODE_PRIVATE);

            // The theme branch runs for any result code. An empty or missing stored theme falls
            // back to "light".
            theme = themePref.getString("theme","");
            if (theme.isEmpty()) {
                theme = "light";
            }

            // по выбранному цвету определяем цвет фона
            initialazeNavigationDrawer();

            // обновление цветов
            themeClass.setToolbar(toolbar, theme, getApplicationContext());
            // The toolbar and search view are recoloured in place, so both must already be set
            // before the theme screen returns.
            themeClass.setSearchView(searchView, theme, getApplicationContext());
            themeClass.setStatusBar(getWindow(), theme, getApplicationContext());

        }

        // после выбора фильтра в каталоге игр
        if (requestCode == 10 && resultCode == RESULT_OK) {



            // все фильтры
            filterPlatformsString = "";
            // Both strings are rebuilt from scratch on each result, so filters that were cleared
            // do not carry over.
            filterGenreString = "";



                // Every platform and genre key must be in the result with a non-null value,
                // because a missing key returns null and equals() throws. data must also be
                // non-null whenever request 10 returns RESULT_OK.
                if (data.getStringExtra("platformPC").equals("Y")) {
                    filterPlatformsString+="PC ";
                }

                if (data.getStringExtra("platformPlayStation").equals("Y")) {
                    filterPlatformsString+="PS ";
                }

                if (data.getStringExtra("platformXbox").equals("Y")) {
                    filterPlatformsString+="Xbox ";
                }

                if (data.getStringExtra("platformWii").equals("Y")) {
                    filterPlatformsString+="Wii ";
                }

                if (data.getStringExtra("platformAndroid").equals("Y")) {
                    filterPlatformsString+="Android ";
                }

                if (data.getStringExtra("platformiOS").equals("Y")) {
                    filterPlatformsString+="iOS ";
                }



                // пробег по всем жанрам с добавлением в строку
                if (data.getStringExtra("genreAdv").equals("Y")) {
                    filterGenreString+="Адвенчура ";
                }
                if (data.getStringExtra("genreArcade").equals("Y")) {
                    filterGenreString+="Аркада ";
                }
                if (data.getStringExtra("genreLogic").equals("Y")) {
                    filterGenreString+="Логические ";
                }
                if (data.getStringExtra("genreRPG").equals("Y")) {
                    filterGenreString+="Ролевая ";
                }
                if (data.getStringExtra("genreSim").equals("Y")) {
                    filterGenreString+="Симулятор ";
                }
                if (data.getStringExtra("genreStr").equals("Y")) {
                    filterGenreString+="Стратегия ";
                }
                if (data.getStringExtra("genreAction").equals("Y")) {
                    filterGenreString+="Экшен ";
                }
                if (data.getStringExtra("genreMMO").equals("Y")) {
                    filterGenreString+="MMO ";
                }
                if (data.getStringExtra("genreMOBA").equals("Y")) {
                    filterGenreString+="MOBA ";
                }
                if (data.getStringExtra("genreRTS").equals("Y")) {
                    filterGenreString+="RTS ";
                }
                if (data.getStringExtra("genreTD").equals("Y")) {
                    filterGenreString+="Tower defence ";
                }
                if (data.getStringExtra("genreAvia").equals("Y")) {
                    filterGenreString+="Авиация ";
                }
                if (data.getStringExtra("genreAuto").equals("Y")) {
                    filterGenreString+="Автомобили ";
                }
                if (data.getStringExtra("genreAzart").equals("Y")) {
                    filterGenreString+="Азартная ";
                }
                if (data.getStringExtra("genreBascetball").equals("Y")) {
                    filterGenreString+="Баскетбол ";
                }
                if (data.getStringExtra("genreTopDown").equals("Y")) {
                    filterGenreString+="Вид сверху ";
                }
                if (data.getStringExtra("genreVirtual").equals("Y")) {
                    filterGenreString+="Виртуальная реальность ";
                }
                if (data.getStringExtra("genreSurvival").equals("Y")) {
                    filterGenreString+="Выживание ";
                }
                if (data.getStringExtra("genreGlobalStr").equals("Y")) {
                    filterGenreString+="Глобальная стратегия ";
                }
                if (data.getStringExtra("genreRace").equals("Y")) {
                    filterGenreString+="Гонки ";
                }
                if (data.getStringExtra("genreAnotherSim").equals("Y")) {
                    filterGenreString+="Другой симулятор ";
                }
                if (data.getStringExtra("genreZombi").equals("Y")) {
                    filterGenreString+="Зомби ";
                }
                if (data.getStringExtra("genreIndi").equals("Y")) {
                    filterGenreString+="Инди ";
                }
                if (data.getStringExtra("genreCard").equals("Y")) {
                    filterGenreString+="Карточная ";
                }
                if (data.getStringExtra("genreOpenWorld").equals("Y")) {
                    filterGenreString+="Открытый мир ";
                }
                if (data.getStringExtra("genreSandbox").equals("Y")) {
                    filterGenreString+="Песочница ";
                }
                if (data.getStringExtra("genrePlatformer").equals("Y")) {
                    filterGenreString+="Платформер ";
                }
                if (data.getStringExtra("genreDungeon").equals("Y")) {
                    filterGenreString+="Подземелья ";
                }
                if (data.getStringExtra("genrePostApocaliptic").equals("Y")) {
                    filterGenreString+="Постапокалипсис ";
                }
                if (data.getStringExtra("genreTurnBased").equals("Y")) {
                    filterGenreString+="Пошаговая ";
                }
                if (data.getStringExtra("genreRetro").equals("Y")) {
                    filterGenreString+="Ретро ";
                }
                if (data.getStringExtra("genreSlasher").equals("Y")) {
                    filterGenreString+="Слэшер ";
                }
                if (data.getStringExtra("genreFantasy").equals("Y")) {
                    filterGenreString+="Фэнтези ";
                }
                if (data.getStringExtra("genreHockey").equals("Y")) {
                    filterGenreString+="Хоккей ";
                }
                if (data.getStringExtra("genreShooter").equals("Y")) {
                    filterGenreString+="Шутер ";
                }
                if (data.getStringExtra("genreEconomic").equals("Y")) {
                    filterGenreString+="Экономика ";
                }
                if (data.getStringExtra("genreHumor").equals("Y")) {
                    filterGenreString+="Юмор ";
                }
                if (data.getStringExtra("genreQuest").equals("Y")) {
                    filterGenreString+="Квест ";
                }
                if (data.getStringExtra("genreCyberPank").equals("Y")) {
                    filterGenreString+="Киберпанк ";
                }
                if (data.getStringExtra("genreCoop").equals("Y")) {
                    filterGenreString+="Кооператив ";
                }
                if (data.getStringExtra("genreSpace").equals("Y")) {
                    filterGenreString+="Космос ";
                }
                if (data.getStringExtra("genreManage").equals("Y")) {
                    filterGenreString+="Менеджер ";
                }
                if (data.getStringExtra("genreMoto").equals("Y")) {
                    filterGenreString+="Мотоциклы ";
                }
                if (data.getStringExtra("genreMusic").equals("Y")) {
                    filterGenreString+="Музыка ";
                }
                if (data.getStringExtra("genreMultiplayer").equals("Y")) {
                    filterGenreString+="Мультиплеер ";
                }
                if (data.getStringExtra("genreBoard").equals("Y")) {
                    filterGenreString+="Настольная ";
                }
                if (data.getStringExtra("genreSlasher").equals("Y")) {
                    filterGenreString+="Слэшер ";
                }
                if (data.getStringExtra("genreFantastic").equals("Y")) {
                    filterGenreString+="Научная фантастика ";
                }
                if (data.getStringExtra("genre1D").equals("Y")) {
                    filterGenreString+="От первого лица ";
                }
                if (data.getStringExtra("genre3D").equals("Y")) {
                    filterGenreString+="От третьего лица ";
                }
                if (data.getStringExtra("genreSport").equals("Y")) {
                    filterGenreString+="Спорт ";
                }
                if (data.getStringExtra("genreStealth").equals("Y")) {
                    filterGenreString+="Стелс ";
                }
                if (data.getStringExtra("genreSteamPank").equals("Y")) {
                    filterGenreString+="Стимпанк ";
                }
                if (data.getStringExtra("genreBuild").equals("Y")) {
                    filterGenreString+="Строительство ";
                }
                if (data.getStringExtra("genreTactic").equals("Y")) {
                    filterGenreString+="Тактика ";
                }
                if (data.getStringExtra("genreDance").equals("Y")) {
                    filterGenreString+="Танцы ";
                }
                if (data.getStringExtra("genreHorror").equals("Y")) {
                    filterGenreString+="Ужасы ";
                }
                if (data.getStringExtra("genreFreeWare").equals("Y")) {
                    filterGenreString+="Условно-бесплатная ";
                }
                if (data.getStringExtra("genreFight").equals("Y")) {
                    filterGenreString+="Файтинг ";
                }
                if (data.getStringExtra("genreFootball").equals("Y")) {
                    filterGenreString+="Футбол ";
                }


            // переключение страниц, чтобы календарь перечитал фильтры
            if (currentFragment == fragmentCalendar) {
                // Stepping to page 1 and back to 0 leaves the calendar on screen so it reads the
                // new filter strings; the order matters, since ending on page 1 would leave the
                // calendar hidden. This only happens when the calendar is the current fragment.
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        }



        // Every result also goes to the billing processor, whichever branch above ran; super only
        // sees results that billing did not claim. bp must be created before any result arrives.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
