package garneRio.EduYunClient.ui.home.fragment

import garneRio.EduYunClient.databinding.FragmentSmallWorldBinding
import garneRio.EduYunClient.ui.base.BindFragment

//小世界
class SmallWorldFragment : BindFragment<FragmentSmallWorldBinding>() {
}
