package tr.gov.elbedor.namazvakti.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database shipped in the assets and copied into the app's database directory on
 * first use. No schema is created here.
 */
public class NmvDB extends SQLiteOpenHelper {
					
	/**
	 * Serves as both the asset name and the file name on the device. A new name is not found by
	 * checkDataBase, so the new asset is copied and the old file stays beside it.
	 */
	private static String DB_NAME = "nmv_data_1.0.3.sql";
    /**
     * Fixed path that has to match this package's databases directory, which is where
     * getReadableDatabase creates the empty file.
     */
    private static final String DB_PATH = "/data/data/tr.gov.elbedor.namazvakti/databases/";
    private static final int VERSION = 1;
    private Context context;
    public SQLiteDatabase myDataBase;
	
	public NmvDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public NmvDB(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }
    

	@Override
    /**
     * After open, disable write-ahead-logging.
     */
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }
    
    /**
     * Returns true if database exists and false if it doesn't. It is checked by trying to open it.
     * Check for the existence of dabatabase.
     * @return 
     */
    private boolean checkDataBase() {
        // Any failure to open, whether the file is missing or cannot be opened, counts as absent
        // and leads createDataBase to copy the asset over the path.
        SQLiteDatabase tempDB = null;
        boolean result = false;
        try {
            tempDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (tempDB != null) {
            tempDB.close();
            result = true;
        }
        return result;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled. This is done by transferring ByteStream.
     * */
    private void copyDataBase() throws IOException {
    	try{
		     InputStream inputstream = context.getAssets().open(DB_NAME);
		     
		     String outFileName = DB_PATH + DB_NAME;
		     String outFileNameSHM = DB_PATH + DB_NAME + "-shm";
		     String outFileNameWAL = DB_PATH + DB_NAME + "-wal";
		     
		     OutputStream output = new FileOutputStream(outFileName);
		     
		    //icine yaziyoruz
		    byte[] buffer = new byte[1024];
		    int length;

		    // read returns -1 at end of stream. Chunks are at most 1024 bytes, and only the bytes
		    // actually read are written.
		    while ((length = inputstream.read(buffer)) > 0) {
		    	output.write(buffer, 0, length);
		    }
		    
		    //kapatiyoruz
		    output.flush();
		    output.close();
		    inputstream.close();
		    
		    File sourceShmFile = new File(outFileNameSHM);
	
		    if (sourceShmFile.exists()) {
		    	sourceShmFile.exists();
			}
		    
		    File sourceWalFile = new File(outFileNameWAL);
		    
		    if (sourceWalFile.exists()) {
		    	sourceWalFile.setExecutable(true, true);
				sourceWalFile.exists();
			}
	    	} catch (Exception e) {
	    		e.printStackTrace();
				}
	}

    /**
     * Opens the database to be accessed by this app.
     */
    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }
    
    /**
     * Builds a new helper on every call, copying the asset first if needed. Returns null on
     * failure. The returned connection is not closed here.
     */
    public static SQLiteDatabase getDb(Context ctx) {

            NmvDB dbHelper = new NmvDB(ctx);

            try {
                dbHelper.createDataBase();
                dbHelper.openDataBase();
                return dbHelper.myDataBase;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

    }
}
