package tr.gov.elbedor.namazvakti.util;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider; it only gives the provider a class name of its own.
 */
public class GenericFileProvider extends FileProvider {
}
