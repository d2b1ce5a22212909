package unnamed;

/**
 * Adds nothing to RecordStoreTable; the supertype of the settings table, whose entries
 * take their defaults from application properties.
 */
public abstract class SettingsTable extends RecordStoreTable {

}
