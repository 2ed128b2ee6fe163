// Stand-in for the IDE vendor's translation platform: a project's interface languages are the codes
// listed, one per line, in the file languages.txt at the project's root.
package com.e1c.langtool.internal.platform;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;

public class TranslatingProjectManager implements ITranslatingProjectManager {

    static final String LANGUAGES_FILE = "languages.txt"; //$NON-NLS-1$

    @Override
    public ITranslatingProject getProject(IProject project) {
        return () -> {
            // Read from the disk on every call, so a file written outside the IDE counts at once.
            Path file = project.getLocation().append(LANGUAGES_FILE).toFile().toPath();
            if (!Files.isRegularFile(file)) {
                return List.of();
            }
            try {
                return Files.readAllLines(file).stream().map(String::trim).filter(code -> !code.isEmpty())
                    .map(TranslateLanguage::new).collect(Collectors.toList());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}
