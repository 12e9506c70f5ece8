// Runs inside Maven (gmavenplus-plugin, phase generate-sources). Bindings: project, log.
//  1. unpacks every <type>aar</type> dependency into target/aar/ (and rewrites the few aapt2-only
//     constructs in their res/ that aapt v1 rejects)
//  2. swaps each AAR artifact's file for its classes.jar (+ libs/*.jar) so kotlinc, javac and surefire
//     put it on the classpath
//  3. aapt v1 compiles src/main/res + every AAR's res (overlays, app first) against framework-res.apk
//     -> target/android/resources.ap_, target/generated-sources/r/<app package>/R.java, R.txt
//  4. writes a slim R.java for each library package (only the symbols listed in that AAR's R.txt,
//     with the app's final ids), so library bytecode finds e.g. androidx.appcompat.R$attr
//  5. writes com/android/tools/test_config.properties (Robolectric binary resources mode)
// Steps 3-4 are skipped when their inputs did not change.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.security.MessageDigest
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def props = project.properties
def basedir = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def outDir = new File(target, 'android')
def rDir = new File(target, 'generated-sources/r')
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, 'src/main/res')
def appAssets = new File(basedir, 'src/main/assets')
def aapt = props['android.aapt'] ?: 'aapt'
def frameworkRes = props['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk'
def appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
if (!appPackage) throw new IllegalStateException("no package= in ${manifest}")
if (!new File(frameworkRes).isFile()) throw new IllegalStateException("${frameworkRes} missing: apt-get install android-framework-res")

def scriptFile = new File(basedir, 'tools/android-resources.groovy')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { f.mkdirs() } else {
                f.parentFile.mkdirs()
                f.withOutputStream { os -> zf.getInputStream(e).withCloseable { os << it } }
            }
        }
    }
}

// AARs are built with aapt2; rewrite what aapt v1 rejects
def sanitizeRes = { File resDir ->
    resDir.listFiles()?.findAll { it.isDirectory() }?.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            def t = f.getText('UTF-8')
            def n
            if (d.name.startsWith('values')) {
                n = t.replaceAll(/<id\s+name="([^"]+)"\s*(\/>|>\s*<\/id>)/, '<item type="id" name="$1"/>')       // <id/> shorthand
                     .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')     // format on android: attr refs
                     .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            } else {
                n = t.replace('"@id/', '"@+id/')   // forward references to ids declared later / in other files
            }
            if (n != t) f.write(n, 'UTF-8')
        }
    }
}

// Pre-AndroidX libraries (e.g. SmartRefreshLayout's refresh-layout-kernel) reference android.support.*:
// rewrite them like Gradle's android.enableJetifier=true does (jetifier-processor on the plugin classpath)
def jetifier = null
def jetify = { File aar, File out ->
    if (jetifier == null) {
        def cfg = Class.forName('com.android.tools.build.jetifier.core.config.ConfigParser').INSTANCE.loadDefaultConfig()
        def companion = Class.forName('com.android.tools.build.jetifier.processor.Processor').Companion
        // createProcessor3(config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
        //                  allowAmbiguousPackages, stripSignatures, dataBindingVersion)
        jetifier = companion.createProcessor3(cfg, false, false, true, false, true, null)
    }
    def mapping = Class.forName('com.android.tools.build.jetifier.processor.FileMapping').newInstance(aar, out)
    jetifier.transform2([mapping] as Set, true, true)
}
def referencesSupportLib = { File jar ->
    if (!jar.isFile()) return false
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().find { e -> e.name.endsWith('.class') && new String(zf.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') } != null
    }
}

// ---- 1+2: AARs ----
def libs = []          // non-test AARs: their resources are merged into the app
def extraArtifacts = []
def aars = project.artifacts.findAll { it.type == 'aar' }
aars.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}_${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified() || stamp.lastModified() < scriptFile.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        if (!a.groupId.startsWith('androidx.') && !a.groupId.startsWith('com.google.android.material')
                && referencesSupportLib(new File(dir, 'classes.jar'))) {
            def jetified = new File(aarRoot, "${dir.name}-jetified.aar")
            jetify(a.file, jetified)
            dir.deleteDir(); dir.mkdirs()
            unzip(jetified, dir)
            log.info("android: jetified ${a.groupId}:${a.artifactId}:${a.version} (android.support -> androidx)")
        }
        sanitizeRes(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    def aarManifest = new File(dir, 'AndroidManifest.xml')
    def pkg = aarManifest.exists() ? (aarManifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def res = new File(dir, 'res')
    if (a.scope != 'test' && pkg) {
        libs << [artifact: a, dir: dir, pkg: pkg,
                 res: (res.isDirectory() && res.list().length > 0) ? res : null,
                 assets: new File(dir, 'assets')]
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new ZipOutputStream(new FileOutputStream(classes)).close()   // resource-only AAR
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}__${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j
        extra.resolved = true
        extraArtifacts << extra
    }
}
project.artifacts.addAll(extraArtifacts)
log.info("android: ${aars.size()} AARs -> classes.jar on the classpath (+${extraArtifacts.size()} libs/*.jar); ${libs.count { it.res }} with resources")

// ---- merged assets (app first, then libraries) ----
def assetsOut = new File(outDir, 'assets')
def assetDirs = ([appAssets] + libs.collect { it.assets }).findAll { it.isDirectory() }

// ---- 3: aapt ----
def apk = new File(outDir, 'resources.ap_')
def rTxt = new File(outDir, 'R.txt')
def resDirs = (appRes.isDirectory() ? [appRes] : []) + libs.findAll { it.res }.collect { it.res }
// AARs that have resources but no R.txt get a full R from aapt
def fullRPackages = libs.findAll { it.res && !new File(it.dir, 'R.txt').exists() }.collect { it.pkg }.unique() - [appPackage]
// the R packages of the program's other modules, all with the app's ids (property android.extraPackages)
fullRPackages += (props['android.extraPackages'] ?: '').split(/[\s,:]+/).findAll { it } - fullRPackages - [appPackage]
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', manifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path,
           '--output-text-symbols', outDir.path]
resDirs.each { cmd += ['-S', it.path] }
if (assetDirs) cmd += ['-A', assetsOut.path]
if (fullRPackages) cmd += ['--extra-packages', fullRPackages.join(':')]

def md = MessageDigest.getInstance('SHA-256')
md.update(cmd.join('\n').bytes)
md.update(scriptFile.bytes)
(([manifest] + [appRes, appAssets]) + libs.collect { it.dir }).each { root ->
    if (root.isFile()) md.update("${root}:${root.length()}:${root.lastModified()}".bytes)
    else if (root.isDirectory()) {
        if (root.toPath().startsWith(aarRoot.toPath())) md.update("${root}:${new File(root, '.unpacked').lastModified()}".bytes)
        else root.eachFileRecurse { f -> if (f.isFile()) md.update("${f}:${f.length()}:${f.lastModified()}".bytes) }
    }
}
def fingerprint = md.digest().encodeHex().toString()
def fpFile = new File(outDir, 'inputs.sha256')
if (fpFile.exists() && fpFile.text == fingerprint && apk.exists() && rDir.isDirectory()) {
    log.info('android: resources up to date')
} else {
    fpFile.delete()
    assetsOut.deleteDir(); assetsOut.mkdirs()
    assetDirs.each { src ->
        src.eachFileRecurse { f ->
            if (f.isFile()) {
                def dest = new File(assetsOut, src.toPath().relativize(f.toPath()).toString())
                if (!dest.exists()) { dest.parentFile.mkdirs(); dest.bytes = f.bytes }
            }
        }
    }
    rDir.deleteDir(); rDir.mkdirs(); outDir.mkdirs()
    def t0 = System.currentTimeMillis()
    def proc
    try { proc = cmd.execute(null, basedir) }
    catch (IOException e) { throw new IllegalStateException("cannot run '${aapt}': apt-get install aapt android-framework-res", e) }
    def sout = new StringBuilder(), serr = new StringBuilder()
    proc.waitForProcessOutput(sout, serr)
    new File(outDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
    if (proc.exitValue() != 0) {
        throw new IllegalStateException("aapt failed (${proc.exitValue()}), command in ${outDir}/aapt-command.txt:\n${serr}\n${sout}")
    }
    log.info("android: aapt packaged app res + ${resDirs.size() - 1} library res dirs in ${System.currentTimeMillis() - t0} ms")

    // ---- 4: slim R classes for the library packages ----
    def line = ~/^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    def appSymbols = [:]
    rTxt.eachLine('UTF-8') { l -> def m = line.matcher(l); if (m.matches()) appSymbols["${m.group(2)} ${m.group(3)}".toString()] = [m.group(1), m.group(4)] }
    int written = 0, missing = 0
    libs.groupBy { it.pkg }.each { pkg, group ->
        if (pkg == appPackage || pkg in fullRPackages) return
        def keys = new LinkedHashSet<String>()
        group.each { l ->
            def f = new File(l.dir, 'R.txt')
            if (f.exists()) f.eachLine('UTF-8') { s -> def m = line.matcher(s); if (m.matches()) keys << "${m.group(2)} ${m.group(3)}".toString() }
        }
        if (keys.isEmpty()) return
        def sb = new StringBuilder("/* generated from R.txt by tools/android-resources.groovy */\npackage ${pkg};\n\npublic final class R {\n    private R() {}\n")
        keys.groupBy { it.split(' ')[0] }.each { type, ks ->
            sb << "    public static final class ${type} {\n        private ${type}() {}\n"
            ks.each { k ->
                def v = appSymbols[k]
                if (v == null) { missing++; return }
                def name = k.split(' ')[1]
                sb << (v[0] == 'int' ? "        public static final int ${name} = ${v[1]};\n"
                                      : "        public static final int[] ${name} = ${v[1]};\n")
            }
            sb << "    }\n"
        }
        sb << "}\n"
        def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.write(sb.toString(), 'UTF-8')
        written++
    }
    log.info("android: R.java for ${appPackage} (full) + ${written} library packages (slim)" +
             (fullRPackages ? " + ${fullRPackages.size()} full (no R.txt)" : '') +
             (missing ? "; ${missing} library symbols not in the merged resources (skipped)" : ''))
    fpFile.text = fingerprint
}
project.addCompileSourceRoot(rDir.path)

// ---- 5: Robolectric build-system API: com/android/tools/test_config.properties ----
def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools')
cfgDir.mkdirs()
def cfg = new Properties()
cfg['android_merged_manifest'] = manifest.absolutePath
cfg['android_resource_apk'] = apk.absolutePath
cfg['android_merged_assets'] = assetsOut.absolutePath
cfg['android_custom_package'] = appPackage
new File(cfgDir, 'test_config.properties').withWriter('UTF-8') { cfg.store(it, 'generated by tools/android-resources.groovy') }
new File(target, 'tmp').mkdirs()   // java.io.tmpdir of the test JVM (see surefire argLine)
