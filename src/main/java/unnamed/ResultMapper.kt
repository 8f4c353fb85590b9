package unnamed

import android.content.IntentSender
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import coil.ImageLoader
import coil.request.ImageRequest.Builder
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset
import com.facebook.login.LoginFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.MagFragment
import com.telsanex.bliss.ui.devices.DeviceListFragment
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.bliss.ui.reader.adapter.ReaderPagerAdapter
import com.telsanex.data.model.magazine.Magazine

import java.time.LocalDate

import java.util.concurrent.CancellationException

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.functions.Function15
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function6

class ResultMapper (@JvmField val branch: Int, @JvmField val target: Any?, @JvmField val owner: Any?): ArityLambda(1), Function1<Any?, Any?> {
	override fun invoke(value: Any?): Any? {
		when (branch) {
			4 -> {
				val result = value as ActivityResult
				if (result.resultCode == -1) {
					val screen = target as LoginFragment
					screen.loginHandler().handleActivityResult(RequestCodeOffset.Login.code(), result.resultCode, result.data)
				} else {
					val activity = owner as FragmentActivity
					activity.finish()
				}
			}
			5 -> {
				val state = value as LoadState
				val screen = target as MagazinesScreen
				val loading = state.loading
				val binding = screen.binding
				if (binding != null) {
					val progressIndicator = binding.progress as CircularProgressIndicator?
					if (progressIndicator != null) {
						if (loading) {
							progressIndicator.show()
						} else {
							progressIndicator.hide()
						}
					}
				}
				if (state is LoadedState) {
					(owner as MagazinesAdapter).submitList(state.data as List<*>)
				}
			}
			6 -> {
				if (!(value as Boolean)) {
					val controller = target as ConsentController
					val tracker = controller.tracker
					val consentSettings = (controller.dependencies.config.value as RemoteConfigValues).consentSettings
					val userId = (controller.session as UserSession).userId
					val consentTracker = tracker as ConsentTracker
					if (!consentTracker.preferences.prefs.getBoolean("mediarithmics_cmp_hit", false)) {
						val id = userId ?: ""
						consentTracker.sendHit(consentTracker.endpoint, id)
					}
					val activity = owner as FragmentActivity
					val rules = PromptTracker(activity)
					if (PlayServicesCheck.shared.statusFor(activity.applicationContext, PlayServicesCheck.requiredVersion) == 0) {
						ConsentPrompt(activity, rules)
					}
				}
			}
			7 -> {
				val details = (value as MagazineDetailsState).details
				val fragment = target as MagFragment
				val context = (owner as View).context
				val magazine = details.magazine
				val activity = ContextUtils.requireActivity(context)
				val slug = MiscUtils.magazineSlug(magazine)
				val path = StringUtils.concat("mag/", slug)
				val complexProperties = TrackingPage(pageRoute(path, slug, context))
				val bundle = Bundle().apply {
					putString("screen_type", "magazine_page")
					putString("content_title", magazine.title)
					putString("magazine_title", "${magazine.title} - numéro ${magazine.number}")
				}
				val properties = Screen(activity, bundle)
				val screenView = PageContainer(complexProperties, properties)
				fragment.screenTracking = DefaultScreenPresenter(screenView)
				fragment.trackScreen()
				val binding = fragment.binding!! as FragmentMagazineBinding
				val bindingContext = (fragment.binding!! as FragmentMagazineBinding).root.context
				val current = details.magazine
				binding.title.text = current.title
				val locText = MagazineTexts.releaseInfo(bindingContext, current)
				binding.subtitle.text = locText
				val magContainer = binding.magContainer
				val layoutParams = magContainer.layoutParams as ConstraintLayout.LayoutParams
				layoutParams.dimensionRatio = current.ratio.toString()
				magContainer.layoutParams = layoutParams
				val magCover = binding.magCover
				(ImageLoaders.get(magCover.context) as ImageLoader).enqueue(Builder(magCover.context).apply {
					data = current.coverUrl
					target(magCover)
				}.build())
				val downloadButton = binding.downloadButton
				val downloaded = current.isDownloaded
				downloadButton.isChecked = downloaded
				downloadButton.isActivated = downloaded
				val downloadLabel = if (downloaded) bindingContext.getString(R.string.downloaded_magazine) else bindingContext.getString(R.string.download_magazine)
				binding.downloadLabel.text = downloadLabel
				downloadButton.contentDescription = downloadLabel
				val bookmarkButton = binding.bookmarkButton
				val bookmarked = current.isBookmarked
				bookmarkButton.isChecked = bookmarked
				bookmarkButton.isActivated = bookmarked
				val bookmarkLabel = if (bookmarked) bindingContext.getString(R.string.bookmarked_magazine) else bindingContext.getString(R.string.bookmark_magazine)
				binding.bookmarkLabel.text = bookmarkLabel
				bookmarkButton.contentDescription = bookmarkLabel
				if(!current.sku.isNullOrEmpty()) {
					binding.actionButton.setText(R.string.buy)
				}
				else {
					binding.actionButton.setText(R.string.subscribe)
				}
				val hasExtract = current.hasExtract ?: false
				val refreshed = fragment.binding!! as FragmentMagazineBinding
				val canRead = details.canRead
				val isAvailable = canRead || hasExtract
				val actionButton = refreshed.actionButton
				actionButton.isClickable = isAvailable
				val saveAction = refreshed.saveAction
				val downloadAction = refreshed.downloadAction
				val btnMagazineReadExtract = refreshed.btnMagazineReadExtract
				if(canRead) {
					ViewVisibility.gone(btnMagazineReadExtract)
					actionButton.setText(R.string.read_magazine)
					ViewVisibility.visible(downloadAction)
					ViewVisibility.visible(saveAction)
				}
				else {
					ViewVisibility.gone(downloadAction)
					ViewVisibility.gone(saveAction)
					if(hasExtract) {
						ViewVisibility.visible(btnMagazineReadExtract)
						actionButton.setText(R.string.buy_magazine)
					}
					else {
						actionButton.setText(R.string.magazine_not_available)
						ViewVisibility.gone(btnMagazineReadExtract)
					}
				}
			}
			8 -> invoke(value as List<Any?>?)
			9 -> return readRow(value as SqlCursor)
			10 -> return readRow(value as SqlCursor)
			11 -> return readRow(value as SqlCursor)
			12 -> return readRow(value as SqlCursor)
			13 -> return readRow(value as SqlCursor)
			14 -> return readRow(value as SqlCursor)
			15 -> {
				(value as SqlPreparedStatement).bindString(0, target as String?)
				(owner as Collection<String>).forEachIndexed { index, el -> (value as SqlPreparedStatement).bindString(index + 1, el) }
			}
			16 -> runTransaction(value as TransactionWithoutReturn)
			17 -> runTransaction(value as TransactionWithoutReturn)
			18 -> invoke(value as List<Any?>?)
			19 -> invoke(value as List<Any?>?)
			20 -> invoke(value as List<Any?>?)
			21 -> invoke(value as List<Any?>?)
			22 -> {
				val magazine = value as Magazine
				val activity = target as ReaderActivity
				activity.onMagazineLoaded()
				val readerBinding = owner as ActivityReaderBinding
				val placeholder = readerBinding.loadingPlaceHolderIV
				(ImageLoaders.get(placeholder.context) as ImageLoader).enqueue(Builder(placeholder.context).apply {
					data = magazine.coverUrl
					target(placeholder)
					transformations = arrayOf<Transformation>(BlurTransform()).asList().toList()
				}.build())
				val thumbnails = readerBinding.thumbnailList
				(thumbnails.adapter as? ReaderThumbAdapter)?.let {
					val item = it.ratio
					val ratio = magazine.ratio
					if (item != ratio) {
						it.ratio = ratio
						it.notifyItemRangeChanged(0, it.itemCount)
					}
				}
				thumbnails.itemAnimator = null
			}
			23 -> {
				val state = value as PagesState
				val activity = target as ReaderActivity
				val pages = state.pages
				val pagerAdapter = owner as ReaderPagerAdapter

				activity.showEmptyState(pages.isEmpty())
				val binding = activity.binding() as ActivityReaderBinding
				binding.pageSlider.max = pages.size
				val thumbnails = (activity.binding() as ActivityReaderBinding).thumbnailList.adapter as ReaderThumbAdapter?
				binding.pageLabel.text = thumbnails?.labelAt((activity.binding() as ActivityReaderBinding).pager.currentItem)
				val wasEmpty = pagerAdapter.items.size == 0
				val items = pagerAdapter.items
				if (pages != items) {
					items.clear()
					items.addAll(pages)
					pagerAdapter.notifyDataSetChanged()
				}
				if (wasEmpty && activity.pendingPage == -1) {
					(activity.viewModel().magazine.current() as Magazine?)?.let {
						val page = it.lastReadPage ?: it.startPage
						if (page != null) {
							activity.goToPage(page.toInt(), false)
						}
					}
				} else {
					val pending = activity.pendingPage
					if (pending > -1) {
						activity.goToPage(pending, false)
						activity.pendingPage = -1
					}
				}
			}
			24 -> {
				val appUpdateInfo = value as AppUpdateInfo
				UpdateChecker.log("onSuccess")
				try {
					val currentTime = System.currentTimeMillis()

					val showCount = (target as SharedPreferences).getLong("update_in_app_flexible_show_count", 0)
					val lastAsk = (target as SharedPreferences).getLong("update_in_app_flexible_last_ask", currentTime - UpdateChecker.askInterval)
					UpdateChecker.log("now: %s, count: %s, lastAsk: %s, diff: %s", currentTime, showCount, lastAsk, (currentTime - lastAsk) / 1000)

					if (appUpdateInfo.availability == 3) {
						UpdateChecker.log("update Availability:DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
						if (showCount >= UpdateChecker.maxFlexibleShows) {
							val refActivity = UpdateChecker.activityRef
							(refActivity.get() as FragmentActivity?)?.let {
								(owner as AppUpdateManager).startUpdateFlowForResult(appUpdateInfo, it, AppUpdateOptions.newBuilder(1).build(), UpdateChecker.requestCode)
								UpdateChecker.log("startUpdateFlowForResult AppUpdateType.IMMEDIATE")
							}
						} else {
							if (appUpdateInfo.installStatus == 11) {
								UpdateChecker.log("appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED")
								UpdateChecker.updateListener?.onDownloaded(owner as AppUpdateManager)
								if (lastAsk + UpdateChecker.askInterval <= currentTime) {
									// update preferences
									val editor = (target as SharedPreferences).edit()
									editor.putLong("update_in_app_flexible_show_count", showCount + 1)
									editor.putLong("update_in_app_flexible_last_ask", currentTime)
									editor.apply()
								}
							}
							else {
								synchronized(owner as AppUpdateManager) {
									(owner as AppUpdateManager).listenerRegistry.clear()
								}
							}
						}
					} else {
						if (appUpdateInfo.availability == 2) {
							UpdateChecker.log("UpdateAvailability.UPDATE_AVAILABLE)")
							UpdateChecker.updateListener?.onUpdateAvailable(appUpdateInfo)

							if (showCount < UpdateChecker.maxFlexibleShows && (appUpdateInfo.updateIntentFor(AppUpdateOptions.newBuilder(0).build()) != null)) {
								val refActivity = UpdateChecker.activityRef
								(refActivity.get() as FragmentActivity?)?.let {

									// once per interval: ask for the update, then increment the show count and save the ask time
									if (lastAsk + UpdateChecker.askInterval <= currentTime) {

										UpdateChecker.log("startUpdateFlowForResult AppUpdateType.FLEXIBLE")
										(owner as AppUpdateManager).registerInstallListener()
										(owner as AppUpdateManager).startUpdateFlowForResult(appUpdateInfo, it, AppUpdateOptions.newBuilder(0).build(), UpdateChecker.requestCode)

										// update preferences
										val editor = (target as SharedPreferences).edit()
										editor.putLong("update_in_app_flexible_show_count", showCount + 1)
										editor.putLong("update_in_app_flexible_last_ask", currentTime)
										editor.apply()
									}
								}
							} else if (appUpdateInfo.updateIntentFor(AppUpdateOptions.newBuilder(1).build()) != null) {
								val refActivity = UpdateChecker.activityRef
								(refActivity.get() as FragmentActivity?)?.let {
									// force update
									UpdateChecker.log("force update immediate")
									(owner as AppUpdateManager).startUpdateFlowForResult(appUpdateInfo, it, AppUpdateOptions.newBuilder(1).build(), UpdateChecker.requestCode)
								}
							}
						} else {
							// reset
							val editor = (target as SharedPreferences).edit()
							editor.remove("update_in_app_flexible_show_count")
							editor.remove("update_in_app_flexible_last_ask")
							editor.apply()
						}
					}
				} catch (e: IntentSender.SendIntentException) {
				}
			}
		}
		return Unit
	}
	fun invoke(list: List<Any?>?) {
		when (branch) {
			8 -> {
				(target as LastMagazinesAdapter).submitList(list)
				if (list!!.isEmpty()) {
					ViewVisibility.gone(((owner as MagFragment).binding!! as FragmentMagazineBinding).lastMagsTitleTV)
				} else {
					ViewVisibility.visible(((owner as MagFragment).binding!! as FragmentMagazineBinding).lastMagsTitleTV)
				}
			}
			18 -> {
				(target as FolderAdapter?)?.let {
					it.items.clear()
					it.items.addAll(list.orEmpty())
					it.notifyDataSetChanged()
				}
				if (!list.isNullOrEmpty()) {
					(owner as FolderScreenController).showLoading(false)
					ViewVisibility.visible((owner as FolderScreenController).views.contentView())
					ViewVisibility.visible((owner as FolderScreenController).views.headerView())
				}
			}
			19 -> {
				(target as FolderAdapter?)?.let {
					it.items.clear()
					it.items.addAll(list.orEmpty())
					it.notifyDataSetChanged()
				}
				if (!list.isNullOrEmpty()) {
					(owner as FolderScreenController).showLoading(false)
					ViewVisibility.gone((owner as FolderScreenController).views.emptyView())
					ViewVisibility.visible((owner as FolderScreenController).views.contentView())
					ViewVisibility.visible((owner as FolderScreenController).views.headerView())
				} else if (list != null) {
					(owner as FolderScreenController).showLoading(false)
					ViewVisibility.visible((owner as FolderScreenController).views.emptyView())
				} else {
					(owner as FolderScreenController).showLoading(true)
				}
			}
			20 -> {
				val adapter = target as DeviceAdapter
				val devices = adapter.devices
				if (devices != list!!) {
					devices.clear()
					devices.addAll(list)
				}
				adapter.notifyDataSetChanged()
				if (!list.isEmpty()) {
					val fragment = owner as DeviceListFragment
					val binding = fragment.binding!! as FragmentDeviceListBinding
					binding.titleView.text = fragment.getString(R.string.profile_title_devices, list.size)
				}
			}
			else -> {
				(target as ReaderThumbAdapter).submitList(list)
				val binding = (owner as ReaderActivity).binding() as ActivityReaderBinding
				binding.pageSlider.isEnabled = !list!!.isEmpty()
			}
		}
	}
	fun runTransaction(transaction: TransactionWithoutReturn) {
		when (branch) {
			16 -> {
				val sync = target as FavoriteSync
				val articleQueries = (sync.database as AppDatabase).articleQueries
				val mapper = FavoriteRowMapper.instance
				val stored = CommonFunctions.createQuery(286364502, arrayOf("article"), articleQueries.driver, "Article.sq", "favoriteIds", "SELECT id_issue, id_article, title, favorite FROM article WHERE favorite = 1", RowMapperAdapter(mapper, 0)).executeAsList() as Iterable<FavoriteArticle>
				val favorites = owner as List<FavoriteArticle>
				// unmark stored favorites that are missing from the given list
				for (article in stored) {
					if (favorites.firstOrNull { it.id == article.id } == null) {
						val idArticle = article.idArticle
						val idIssue = article.idIssue
						val queries = (sync.database as AppDatabase).articleQueries
						(queries.driver as SqlDriver).execute(-1064437204, "UPDATE article\nSET favorite = 0,\nfavorite_state = 0,\nfavorite_synced= 1\nWHERE id_article = ? AND id_issue = ?", ArticleArgsBinder(idArticle, idIssue, 0))
						queries.notifyQueries(-1064437204, ArticleTableListeners.favoritesChanged)
					}
				}
				favorites.forEach {
					sync.saveArticle(it.idIssue, it.idArticle, it.title)
					sync.markFavorite(it.idIssue, it.idArticle)
				}
			}
			else -> {
				(target as List<FolderEntry>).forEach {
					(owner as IssueQueries).delete(it.id)
				}
			}
		}
	}
	fun readRow(cursor: SqlCursor): Any? {
		when (branch) {
			9 -> {
				val mapper = target as Function15<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				val title = cursor.getString(1)!!
				val dateText = cursor.getString(2)
				val date = if (dateText != null) ((owner as IssueQueries).issueAdapters.dateAdapter as ValueAdapter).decode(dateText) as LocalDate else null
				val text3 = cursor.getString(3)
				val text4 = cursor.getString(4)
				val number = cursor.getLong(5)
				val count = if (number != null) (((owner as IssueQueries).magazineAdapters.longColumnAdapter as ValueAdapter).decode(number.toLong()) as Number).toInt() else null
				val queries = owner as IssueQueries
				val column6 = CursorDecoding.decodeNullable(cursor, 6, queries.magazineAdapters.nullableColumnAdapter as ValueAdapter)
				val adapters = queries.magazineAdapters
				val column7 = CursorDecoding.decodeNullable(cursor, 7, adapters.optionalColumnAdapter as ValueAdapter)
				val doubleAdapter = adapters.doubleColumnAdapter as ValueAdapter
				val column8 = doubleAdapter.decode(cursor.getDouble(8)!!)
				val flag = cursor.getBoolean(9)!!
				val text10 = cursor.getString(10)!!
				return mapper.invoke(id, title, date, text3, text4, count, column6, column7, column8, flag, text10,
					cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14))
			}
			10 -> {
				val mapper = target as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				val text1 = cursor.getString(1)!!
				val text2 = cursor.getString(2)
				val flag3 = cursor.getBoolean(3)!!
				val column4 = CursorDecoding.decodeNullable(cursor, 4, (owner as IssueQueries).magazineAdapters.extraColumnAdapter as ValueAdapter)
				val flag5 = cursor.getBoolean(5)!!
				return mapper.invoke(id, text1, text2, flag3, column4, flag5)
			}
			11 -> {
				val mapper = target as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				val listText = cursor.getString(1)
				val list = if (listText != null) ((owner as IssueQueries).adapters as IssueTableAdapter).listAdapter.decode(listText) as List<*> else null
				val text2 = cursor.getString(2)
				val flag3 = cursor.getBoolean(3)!!
				val text4 = cursor.getString(4)
				val value5 = cursor.getLong(5)!!
				return mapper.invoke(id, list, text2, flag3, text4, value5)
			}
			12 -> {
				val mapper = target as Function2<Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				val adapter = ((owner as IssueQueries).adapters as IssueTableAdapter).longColumnAdapter as ValueAdapter
				val value1 = cursor.getLong(1)!!
				return mapper.invoke(id, adapter.decode(value1))
			}
			13 -> {
				val mapper = target as Function15<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				val text1 = cursor.getString(1)
				val dateText = cursor.getString(2)
				val date = if (dateText != null) (((owner as IssueQueries).adapters as IssueTableAdapter).dateAdapter as ValueAdapter).decode(dateText) as LocalDate else null
				val group = owner as IssueQueries
				val doubleAdapter = (group.adapters as IssueTableAdapter).doubleColumnAdapter as ValueAdapter
				val column3 = doubleAdapter.decode(cursor.getDouble(3)!!)
				val flag4 = cursor.getBoolean(4)!!
				val text5 = cursor.getString(5)
				val text6 = cursor.getString(6)
				val text7 = cursor.getString(7)
				val text8 = cursor.getString(8)
				val adapters = group.adapters as IssueTableAdapter
				val column9 = CursorDecoding.decodeNullable(cursor, 9, adapters.nullableColumnAdapter as ValueAdapter)
				val flag10 = cursor.getBoolean(10)!!
				val flag11 = cursor.getBoolean(11)!!
				val column12 = CursorDecoding.decodeNullable(cursor, 12, adapters.optionalColumnAdapter as ValueAdapter)
				val value13 = cursor.getDouble(13)!!
				val value14 = cursor.getLong(14)!!
				return mapper.invoke(id, text1, date, column3, flag4, text5, text6, text7, text8, column9, flag10, flag11, column12, value13, value14)
			}
			else -> {
				val mapper = target as Function3<Any?, Any?, Any?, Any?>
				val id = cursor.getString(0)!!
				return mapper.invoke(id, cursor.getString(1),
					CursorDecoding.decodeNullable(cursor, 2, ((owner as IssueQueries).adapters as IssueTableAdapter).extraColumnAdapter as ValueAdapter))
			}
		}
	}
}
