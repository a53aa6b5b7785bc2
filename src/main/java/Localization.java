/**
 * The texts that are looked up by id. init() fills the table once, so getString hands back the
 * same String object for an id every time: Level matches menu items by reference.
 */
public final class Localization {

    private String[] strings;

    public final void init() {
        this.strings = new String[33];
        this.strings[10] = "НОВАЯ ИГРА";
        this.strings[14] = "ОБ ИГРЕ";
        this.strings[17] = "МУЗЫКА ВКЛ";
        this.strings[20] = "НАЗАД";
        this.strings[27] = "МУЗЫКА ВЫКЛ";
        this.strings[32] = "ЗАГРУЗКА";
    }

    public final String getString(int id) {
        return this.strings[id];
    }
}
