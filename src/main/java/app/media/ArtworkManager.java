/*
 * Reads and writes audio-file metadata through jaudiotagger for the media library. readArtwork
 * tries a cached thumbnail, then the library's album art, then the picture embedded in MP3 or FLAC
 * tags, while readTrackInfo packs text tags and the embedded picture into a DetailedSong.
 * removeAlbumArt and writeTrackInfo edit tags in place, or, when FileUtils reports the file
 * unwritable, edit a copy in the app cache and pass it to copyFileToTree. All four methods are
 * static and use appContext, so an ArtworkManager must be constructed first, and each one catches
 * its own failures and reports them through its return value.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.flac.metadatablock.MetadataBlockDataPicture;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;

import app.billing.FileUtils;

public class ArtworkManager {
	
	/**
	 * Shared by every static method for the cache directory; it stays null until a constructor
	 * runs, and each new instance replaces it.
	 */
	public static Context appContext;
	public ArtworkManager(Context context) {
		appContext = context;
	}
	/**
	 * Returns null when nothing is found or any step fails, including a null
	 * MediaLibrary.instance, which is turned into a NullPointerException so the shared catch
	 * handles it.
	 */
	public static Bitmap readArtwork(Song song){
		MediaLibrary mediaLibrary = MediaLibrary.instance;
		Bitmap artwork = null;
		try {
			if (mediaLibrary == null) {
				throw new NullPointerException();
			}
			if(!song.artUri.isEmpty()){

				// The cached thumbnail is named by the last path segment, so an artUri of
				// "/x/y/123" looks up "albumthumbs/123".
				String filename = song.artUri.substring(song.artUri.lastIndexOf('/')+1);
				artwork = mediaLibrary.decodeFile(appContext.getCacheDir().getPath()+"/albumthumbs/"+filename);
				if(artwork != null){
					return artwork;
				}else{
					artwork = mediaLibrary.loadAlbumArt(Long.getLong(filename));
					if(artwork != null){
						return artwork;
					}
				}
			}else{
				artwork = null;
			}
			// Reached when artUri is empty or neither cached source yields a bitmap; the file is
			// read for every extension, though only mp3 and flac pictures are decoded.
			AudioFile f = AudioFileIO.read(new File(song.path));
			// The extension test is case-insensitive here, so "SONG.MP3" qualifies.
			if(song.path.toLowerCase().endsWith("mp3") || song.path.toLowerCase().endsWith("flac")) {
				Tag tag = f.getTag();
				// With no tag or no embedded picture this chain throws a NullPointerException,
				// which is caught below and leaves the result null.
				byte[] coverBytes = tag.getFirstArtwork().getBinaryData();
				if (coverBytes != null) {
					
					artwork = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
					
				}
			}else if(song.path.endsWith("m4a")){
				// m4a artwork is not read here
			}
		}catch (CannotReadException cre){
			cre.getLocalizedMessage();
		} catch (TagException te) {
			te.getLocalizedMessage();
		} catch (InvalidAudioFrameException iafe) {
			iafe.getLocalizedMessage();
		}catch(IOException ioe) {
			ioe.getLocalizedMessage();
		}catch (ReadOnlyFileException roe) {
			roe.getLocalizedMessage();
			// ReadOnlyFileException is the only case that returns null directly; the other catches
			// fall through to return artwork, which is still null because every failure comes
			// before it is assigned.
			return null;
		}catch (NullPointerException ne) {
			ne.getLocalizedMessage();
		} catch (OutOfMemoryError oom) {
			oom.getLocalizedMessage();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		return artwork;
	}
	public static DetailedSong readTrackInfo(String path) {
		AudioFile f;
		// Every field starts empty so a failure still yields a usable DetailedSong; for example, a
		// file whose tag has text but no picture keeps all text fields and gets null artwork when
		// the artwork lookup throws.
		String artist = "";
		String title = "";
		String album = "";
		String year = "";
		String trackNumber = "";
		String genre = "";
		String copyright = "";
		String comment = "";
		String discNumber = "";
		String albumArtist = "";
		String composer = "";
		
		Bitmap artwork = null;
		try {
			f = AudioFileIO.read(new File(path));
			Tag tag = f.getTag();
			
			artist = tag.getFirst(FieldKey.ARTIST);
			title = tag.getFirst(FieldKey.TITLE);
			album = tag.getFirst(FieldKey.ALBUM);
			year = tag.getFirst(FieldKey.YEAR);
			trackNumber = tag.getFirst(FieldKey.TRACK);
			genre = tag.getFirst(FieldKey.GENRE);
			copyright = tag.getFirst(FieldKey.LYRICS);
			comment = tag.getFirst(FieldKey.COMMENT);
			albumArtist = tag.getFirst(FieldKey.ALBUM_ARTIST);
			composer = tag.getFirst(FieldKey.COMPOSER);
			discNumber = tag.getFirst(FieldKey.DISC_NO);
			comment = tag.getFirst(FieldKey.COMMENT);
			
			byte[] coverBytes = tag.getFirstArtwork().getBinaryData();
			if (coverBytes != null) {
				
				artwork = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
				
			}
		} catch (CannotReadException cre){
			cre.getLocalizedMessage();
		} catch (TagException te) {
			te.getLocalizedMessage();
		} catch (InvalidAudioFrameException iafe) {
			iafe.getLocalizedMessage();
		} catch(IOException ioe) {
			ioe.getLocalizedMessage();
		} catch (ReadOnlyFileException roe) {
			roe.getLocalizedMessage();
		} catch (NullPointerException ne) {
			ne.getLocalizedMessage();
		} catch (OutOfMemoryError oom) {
			oom.getLocalizedMessage();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		
		DetailedSong details = new DetailedSong(path, artist, title, album, year, genre, composer, comment, discNumber, trackNumber, "", copyright, artwork);
		// Album artist is not a constructor argument, so it is set on the result afterwards.
		details.albumArtist = albumArtist;
		return details;
	}
	
	/**
	 * Returns true when the file has no artwork or the field is deleted and committed, and false
	 * on any exception; an unwritable file is edited as a cache copy with the same file name.
	 */
	public static boolean removeAlbumArt(String path) {
		
		boolean removed;
		try{
			String fileToRemove;
			File original = new File(path);
			boolean isWritable = FileUtils.isWritable(original);
			String fileName = original.getName();
			String tempPath = appContext.getCacheDir().getAbsolutePath() + File.separator + fileName;
			
			
			AudioFile f = AudioFileIO.read(original);
			// Checked on the original before copying, so a file without artwork is never copied.
			if(f.getTag().getFirstArtwork()==null){
				return true;
			}
			
			boolean copyFileSuccess = false;
			File temp = null;
			if(!isWritable){
				try {
					copyFileSuccess = FileUtils.copyFile(path, tempPath);
					if (!copyFileSuccess)
						return false;
				} catch (Exception e) {
					// a failed copy falls back to editing the original file
					copyFileSuccess = false;
				}
			}
			if (!isWritable && copyFileSuccess){
				fileToRemove = tempPath;
			}else
				fileToRemove = path;
			f = AudioFileIO.read(new File(fileToRemove));
			Tag tag = f.getTag();
			// Checked again on the file actually being edited.
			if(tag.getFirstArtwork()==null){
				return true;
			}
			tag.deleteArtworkField();
			f.commit();
			// Only the cache copy has to be passed to copyFileToTree and then deleted; a direct
			// edit is already in place.
			if(!isWritable && copyFileSuccess) {
				FileUtils fileUtils = new FileUtils(appContext);
				fileUtils.copyFileToTree(path, tempPath, appContext);
				temp = new File(tempPath);
				temp.delete();
			}
			removed = true;
			
		}catch (Exception e){
			e.printStackTrace();
			removed = false;
		}catch (OutOfMemoryError oom){
			oom.getLocalizedMessage();
			removed = false;
		}
		return removed;
	}
	
	/**
	 * Returns 0 on success, -2 when the cache copy or its hand-back fails, and -1 on any other
	 * exception. writeMode 0 writes text and cover, 2 only text and 1 only the cover; other values
	 * write neither but still commit.
	 */
	public static int writeTrackInfo(String path, DetailedSong details, int writeMode) {
		
		File f = new File(path);
		
		Boolean status = true;
		try {
			
			boolean isWritable = FileUtils.isWritable(f);
			
			String fileNameWithExtension = f.getName();
			String tempPath = appContext.getCacheDir().getAbsolutePath() + File.separator + fileNameWithExtension;
			boolean copyFileSuccess = false;
			File temp = null;
			if(!isWritable){
				try {
					copyFileSuccess = FileUtils.copyFile(path, tempPath);
					if (!copyFileSuccess)
						return -2;
				} catch (Exception e) {
					return -2;
				}
			}
			String fileToWrite;
			if (!isWritable && copyFileSuccess){
				fileToWrite = tempPath;
			}else
				fileToWrite = path;
			
			AudioFile audioFile = AudioFileIO.read(new File(fileToWrite));
			
			// Creates a default tag when the file has none, so the text fields always have a
			// target.
			Tag tag = audioFile.getTagOrCreateAndSetDefault();
			
			// Empty values are skipped, so this method never clears an existing field.
			if (writeMode == 0 || writeMode == 2) {
				if (!details.getArtist().isEmpty())
					tag.setField(FieldKey.ARTIST, details.getArtist());
				if (!details.getTitle().isEmpty())
					tag.setField(FieldKey.TITLE, details.getTitle());
				if (!details.getAlbum().isEmpty())
					tag.setField(FieldKey.ALBUM, details.getAlbum());
				if (!details.getYear().isEmpty())
					tag.setField(FieldKey.YEAR, details.getYear());
				if (!details.getTrackNumber().isEmpty())
					tag.setField(FieldKey.TRACK, details.getTrackNumber());
				if (!details.getGenre().isEmpty())
					tag.setField(FieldKey.GENRE, details.getGenre());
				if (!details.getCopyright().isEmpty())
					tag.setField(FieldKey.LYRICS, details.getCopyright());
				if (!details.getComment().isEmpty())
					tag.setField(FieldKey.COMMENT, details.getComment());
				if (!details.getAlbumArtist().isEmpty())
					tag.setField(FieldKey.ALBUM_ARTIST, details.getAlbumArtist());
				if (!details.getComposer().isEmpty())
					tag.setField(FieldKey.COMPOSER, details.getComposer());
				if(!details.getDiscNumber().isEmpty())
					tag.setField(FieldKey.DISC_NO, details.getDiscNumber());
			}
			audioFile.setTag(tag);
			String coverFilePath = "";
			int c;
			
			Random r = new Random(System.currentTimeMillis());
			// The remainder lies in -9999..9999 and Math.abs maps it to 0..9999; for example,
			// nextInt -12345 gives -2345, then 2345, naming cover2345.jpg.
			c = Math.abs(r.nextInt() % 10000);
			coverFilePath = appContext.getCacheDir().getPath() + "/albumthumbs/cover" + String.valueOf(c) + ".jpg";
			if (writeMode == 0 || writeMode == 1) {
				try {
					if(details.getCoverArt() != null) {
						
						Bitmap bmp = details.getCoverArt();
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] byteArray = stream.toByteArray();
						
						FileUtils utils = new FileUtils(appContext);
						// The albumthumbs directory may not exist yet, and saveThumbnail writes
						// into it.
						new File(coverFilePath).getParentFile().mkdirs();
						utils.saveThumbnail(coverFilePath, bmp);
						// The artwork is built from the saved file, then its data is replaced by
						// the in-memory JPEG bytes, so every format branch embeds those same
						// bytes.
						Artwork artwork = ArtworkFactory.createArtworkFromFile(new File(coverFilePath));
						artwork.setBinaryData(byteArray);
						
						// The format decides the tag API: mp3 uses the generic field, flac a
						// picture block, and ogg and m4a their own tag types; any other format
						// leaves the cover unchanged.
						if (details.getFormat().endsWith("mp3")) {
							tag.deleteArtworkField();
							tag.setField(artwork);

						} else if (details.getFormat().endsWith("flac")) {
							MetadataBlockDataPicture pic = new MetadataBlockDataPicture(artwork.getBinaryData(), artwork.getPictureType(), artwork.getMimeType(), artwork.getDescription(), artwork.getWidth(), artwork.getHeight(), 0, 0);
							tag.deleteArtworkField();
							tag.setField(pic);
						} else if (details.getFormat().endsWith("ogg")) {
							VorbisCommentTag vorbisCommentTag = (VorbisCommentTag) tag;
							vorbisCommentTag.deleteArtworkField();
							vorbisCommentTag.setArtworkField(byteArray, artwork.getMimeType());
						} else if (details.getFormat().endsWith("m4a")) {
							Mp4Tag mp4Tag = (Mp4Tag) tag;
							mp4Tag.deleteArtworkField();
							mp4Tag.setField(mp4Tag.createArtworkField(artwork.getBinaryData()));
						}
						status = true;
					}}catch (Exception e){
					status = false;
				}
			}
			
			// Writes the text and cover changes together in one commit.
			audioFile.commit();
			
			// The temporary cover file is removed whether or not a cover was written.
			File f1 = new File(coverFilePath);
			if(f1.exists())
				f1.delete();
			
			if(!isWritable && copyFileSuccess) {
				FileUtils utils = new FileUtils(appContext);
				boolean removed = utils.copyFileToTree(path, tempPath, appContext);
				temp = new File(tempPath);
				temp.delete();
				// A failed hand-back reports -2 after the cache copy has already been deleted.
				if (!removed)
					return -2;
			}
			
			return 0;
			
		}catch (OutOfMemoryError oom){
			oom.getLocalizedMessage();
			return -1;
		}catch (Exception e) {
			e.getLocalizedMessage();
			return -1;
		}
	}

}
