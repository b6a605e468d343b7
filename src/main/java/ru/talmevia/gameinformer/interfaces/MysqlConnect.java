package ru.talmevia.gameinformer.interfaces;

public interface MysqlConnect {
    /**Параметры подключения к серверу; системные свойства gameinformer.db.* задают другой сервер*/
    String urlDatabase = System.getProperty("gameinformer.db.url", "jdbc:mysql://db.example:3306/app_db?useUnicode=true&characterEncoding=windows-1251");
    String userDatabase = System.getProperty("gameinformer.db.user", "app_user");
    String passwordDatabase = System.getProperty("gameinformer.db.password", "DB_PASSWORD_PLACEHOLDER");
}
