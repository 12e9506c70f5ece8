// Runs inside Maven (gmavenplus-plugin, phase generate-sources), before tools/android-resources.groovy.
// Copies src/main/java into target/main-src, less the files named in tools/excluded-sources.txt:
// the first commit's files that don't compile yet, each with the reason. Goes once the list is empty.
def basedir = project.basedir
def src = new File(basedir, 'src/main/java')
def out = new File(project.build.directory, 'main-src')
def listed = new File(basedir, 'tools/excluded-sources.txt').readLines('UTF-8')
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set
out.deleteDir()
int copied = 0
src.eachFileRecurse { f ->
    def rel = src.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
    if (f.isFile() && !(rel in listed)) {
        def dest = new File(out, rel)
        dest.parentFile.mkdirs()
        dest.bytes = f.bytes
        copied++
    }
}
log.info("sources: ${copied} files in the build, ${listed.size()} excluded (tools/excluded-sources.txt)")
