package ru.talmevia.gameinformer.interfaces;

public interface MysqlConnect {
    /**Параметры подключения к серверу*/
    String urlDatabase = "jdbc:mysql://db.example:3306/app_db?useUnicode=true&characterEncoding=windows-1251";
    String userDatabase = "app_user";
    String passwordDatabase = "DB_PASSWORD_PLACEHOLDER";
}
