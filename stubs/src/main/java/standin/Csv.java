// Part of the in-process system stand-ins (stubs/: the SAP and abas systems cannot be had here).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the stand-ins' data: UTF-8 files with one record a line and ';' between cells.
 */
public final class Csv {
    private Csv() {
    }

    /** The folder that the system property names, else the sample folder shipped in stubs/. */
    public static Path folder(final String property, final String sample) {
        final String dir = System.getProperty(property);
        if (dir != null)
            return Paths.get(dir);
        try {
            final URI uri = Csv.class.getResource("/" + sample).toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (final FileSystemAlreadyExistsException e) {
                    // opened before
                }
            }
            return Paths.get(uri);
        } catch (final URISyntaxException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The files of a folder whose names end with the suffix, by name. */
    public static List<Path> list(final Path folder, final String suffix) {
        try (var files = Files.list(folder)) {
            return files.filter(f -> f.getFileName().toString().endsWith(suffix)).sorted().toList();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String[]> read(final Path file) {
        try {
            final List<String[]> records = new ArrayList<>();
            for (final String line : Files.readAllLines(file, StandardCharsets.UTF_8))
                if (!line.isEmpty())
                    records.add(line.split(";", -1));
            return records;
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file name without the suffix. */
    public static String name(final Path file, final String suffix) {
        final String name = file.getFileName().toString();
        return name.substring(0, name.length() - suffix.length());
    }
}
